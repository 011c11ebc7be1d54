/*
 * Hands the refreshed token to AuthRequestClient.updateUserTokensWithoutCredential with every
 * other value null, and passes the one callback in both callback places.
 */
package app.auth.rpc;

import com.google.firebase.auth.FirebaseUser;

/**
 * Updates the user with the refreshed token.
 */
final class RefreshSessionCallback extends TokenStep {
    RefreshSessionCallback(AuthRequestClient owner, FirebaseUser user, ClientCallback callback) {
        super(owner, callback);
    }

    @Override
    public void onSuccess(StsToken token) {
        AuthRequestClient.updateUserTokensWithoutCredential(owner, token, null, null, null, null, callback, callback);
    }
}
