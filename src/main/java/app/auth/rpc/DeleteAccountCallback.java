package app.auth.rpc;

/**
 * Ends a deleted account; see AccountResultListener.
 */
final class DeleteAccountCallback extends AccountResultListener {
    DeleteAccountCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
