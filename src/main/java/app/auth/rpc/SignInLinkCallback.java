package app.auth.rpc;

/**
 * Sends a sign-in link to the address the token names.
 */
final class SignInLinkCallback extends TokenStep {
    SignInLinkCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }

    @Override
    public void onSuccess(StsToken token) {
        owner.client.requestSignInLink(token.getAccessToken(), new SignInLinkToEmailCallback(owner, callback));
    }
}
