package app.auth.rpc;

/**
 * Ends a confirmed email verification; see AccountResultListener.
 */
final class ConfirmEmailVerificationCallback extends AccountResultListener {
    ConfirmEmailVerificationCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
