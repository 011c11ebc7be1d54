package app.auth.rpc;

/**
 * Asks for the account an access token belongs to.
 */
public final class StsTokenRequest {
    private final String accessToken;

    public StsTokenRequest(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
