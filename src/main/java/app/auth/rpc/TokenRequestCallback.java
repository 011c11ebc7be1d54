package app.auth.rpc;

/**
 * Ends a token request; see IdpResultListener.
 */
final class TokenRequestCallback extends IdpResultListener {
    TokenRequestCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
