/*
 * When the token arrives, asks the backend for the account its access token belongs to and hands
 * the answer to an AccountResultListener.
 */
package app.auth.rpc;

/**
 * Looks up the account of the token.
 */
final class UserProfileCallback extends TokenStep {
    UserProfileCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }

    @Override
    public void onSuccess(StsToken token) {
        owner.client.requestStsToken(new StsTokenRequest(token.getAccessToken()), new AccountResultListener(owner, callback));
    }
}
