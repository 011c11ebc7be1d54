/*
 * Once the token is available, puts its access token into the caller's AccountInfo as the ID token
 * and sends the set-account-info call. An AccountResultListener passes the answer on to the
 * callback.
 */
package app.auth.rpc;

/**
 * Sets the account fields on the account of the token.
 */
final class SetAccountInfoCallback extends TokenStep {
    private final AccountInfo accountInfo;

    SetAccountInfoCallback(AuthRequestClient owner, AccountInfo accountInfo, ClientCallback callback) {
        super(owner, callback);
        this.accountInfo = accountInfo;
    }

    @Override
    public void onSuccess(StsToken token) {
        // This changes the AccountInfo object given to the constructor.
        accountInfo.setIdToken(token.getAccessToken());
        owner.client.setAccountInfo(null, accountInfo, new AccountResultListener(owner, callback));
    }
}
