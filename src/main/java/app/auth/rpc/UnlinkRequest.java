package app.auth.rpc;

/**
 * Removes a provider from the account of an ID token.
 */
public final class UnlinkRequest {
    private final String idToken;
    private final String providerId;

    public UnlinkRequest(String idToken, String providerId) {
        this.idToken = idToken;
        this.providerId = providerId;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getProviderId() {
        return providerId;
    }
}
