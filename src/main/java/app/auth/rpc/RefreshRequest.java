package app.auth.rpc;

/**
 * Asks the secure token service for a new access token for a refresh token.
 */
public final class RefreshRequest {
    private final String refreshToken;

    public RefreshRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
