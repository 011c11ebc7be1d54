package app.auth.rpc;

/**
 * Ends a token exchange; see IdpResultListener.
 */
final class ExchangeTokenCallback extends IdpResultListener {
    ExchangeTokenCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
