/*
 * Once the token arrives, builds a new AccountInfo with the token's access token as the ID token
 * and the requested display name. It sends this as a set-account-info call, whose answer goes
 * through an AccountResultListener.
 */
package app.auth.rpc;

import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * Sets the display name of the profile change on the account of the token.
 */
final class UpdateUserProfileCallback extends TokenStep {
    private final UserProfileChangeRequest request;

    UpdateUserProfileCallback(AuthRequestClient owner, UserProfileChangeRequest request, ClientCallback callback) {
        super(owner, callback);
        this.request = request;
    }

    @Override
    public void onSuccess(StsToken token) {
        // A fresh AccountInfo is used, so the display name is the only value taken from the
        // profile change request.
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setIdToken(token.getAccessToken());
        accountInfo.setDisplayName(request.getDisplayName());
        owner.client.setAccountInfo(null, accountInfo, new AccountResultListener(owner, callback));
    }
}
