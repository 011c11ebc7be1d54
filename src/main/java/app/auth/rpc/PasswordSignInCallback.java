package app.auth.rpc;

/**
 * Ends a password or token sign-in; see IdpResultListener.
 */
final class PasswordSignInCallback extends IdpResultListener {
    PasswordSignInCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
