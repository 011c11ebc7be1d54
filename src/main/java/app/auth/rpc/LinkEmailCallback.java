package app.auth.rpc;

/**
 * Ends a linked email credential; see IdpResultListener.
 */
final class LinkEmailCallback extends IdpResultListener {
    LinkEmailCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
