package app.auth.rpc;

/**
 * Ends an email-link sign-in; see IdpResultListener. A request with no code is answered with the
 * account of the address, which goes to the callback as it is.
 */
final class EmailLinkSignInCallback extends IdpResultListener {
    EmailLinkSignInCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof AccountLookupResponse) {
            callback.onSuccess(new SignInResult(null, (AccountLookupResponse) result, null));
        } else {
            super.onSuccess(result);
        }
    }
}
