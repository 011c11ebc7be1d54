package app.auth.rpc;

/**
 * Ends changed account fields; see AccountResultListener.
 */
final class MarkEmailVerifiedCallback extends AccountResultListener {
    MarkEmailVerifiedCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
