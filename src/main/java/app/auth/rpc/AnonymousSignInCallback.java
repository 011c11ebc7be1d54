package app.auth.rpc;

/**
 * Ends an anonymous sign-in; see IdpResultListener.
 */
final class AnonymousSignInCallback extends IdpResultListener {
    AnonymousSignInCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
