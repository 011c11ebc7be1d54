package app.auth.rpc;

/**
 * Exchanges a refresh token for a full sign-in answer.
 */
public final class TokenExchangeRequest {
    private final String refreshToken;

    public TokenExchangeRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
