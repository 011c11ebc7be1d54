package app.auth.rpc;

/**
 * Ends a sent sign-in link; see AccountResultListener.
 */
final class SignInLinkToEmailCallback extends AccountResultListener {
    SignInLinkToEmailCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
