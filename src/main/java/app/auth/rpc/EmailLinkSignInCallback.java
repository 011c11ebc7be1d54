package app.auth.rpc;

/**
 * Ends an email-link sign-in; see IdpResultListener.
 */
final class EmailLinkSignInCallback extends IdpResultListener {
    EmailLinkSignInCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
