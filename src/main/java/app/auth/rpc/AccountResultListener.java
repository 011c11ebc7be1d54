package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.internal.AuthErrors;

/**
 * Hands the account the backend answered with to the caller's callback, or the error as a Status.
 */
class AccountResultListener implements ResponseListener {
    final ClientCallback callback;

    AccountResultListener(AuthRequestClient owner, ClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        callback.onSuccess(new SignInResult(null, (AccountLookupResponse) result, null));
    }

    @Override
    public final void onFailure(@Nullable String error) {
        callback.onFailure(AuthErrors.toStatus(error));
    }
}
