package app.auth.rpc;

/**
 * Ends a sent out-of-band code; see AccountResultListener.
 */
final class OobCodeCallback extends AccountResultListener {
    OobCodeCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
