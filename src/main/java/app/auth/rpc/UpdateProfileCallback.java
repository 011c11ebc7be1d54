package app.auth.rpc;

/**
 * Ends an email change; see AccountResultListener.
 */
final class UpdateProfileCallback extends AccountResultListener {
    UpdateProfileCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
