package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.internal.AuthErrors;

/**
 * Carries a sign-in answer to AuthRequestClient.handleIdpResponse, which updates the user tokens
 * from it or reports the refused credential; a backend error ends at the callback as a Status.
 */
class IdpResultListener implements ResponseListener {
    final AuthRequestClient owner;
    final ClientCallback callback;

    IdpResultListener(AuthRequestClient owner, ClientCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        AuthRequestClient.handleIdpResponse(owner, (IdpResponse) result, callback, callback);
    }

    @Override
    public final void onFailure(@Nullable String error) {
        callback.onFailure(AuthErrors.toStatus(error));
    }
}
