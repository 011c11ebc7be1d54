/*
 * Sends a verify-email code once a token arrives: the token's access token becomes the
 * OobRequest's ID token, and OobCodeCallback ends the flow at this same callback.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.internal.AuthErrors;

/**
 * With the token refreshed, has a verification code sent to the address of its account.
 */
final class EmailVerificationCallback implements ResponseListener {
    private final AuthRequestClient owner;
    private final ClientCallback callback;

    EmailVerificationCallback(AuthRequestClient owner, ClientCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        StsToken token = (StsToken) result;
        owner.client.sendOobCode(new OobRequest(null, OobRequest.VERIFY_EMAIL, token.getAccessToken()),
                new OobCodeCallback(owner, callback));
    }

    @Override
    public void onFailure(@Nullable String error) {
        // The error string reaches the callback as a Status built by AuthErrors.
        callback.onFailure(AuthErrors.toStatus(error));
    }
}
