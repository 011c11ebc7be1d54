package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.internal.AuthErrors;

/**
 * Last step of the verification flow: the verified account must be the one looked up for the
 * token; then it goes to the callback with the token.
 */
final class VerificationCallback implements ResponseListener {
    private final AccountLookupResponse lookedUp;
    private final ClientCallback callback;
    private final StsToken token;

    VerificationCallback(AuthRequestClient owner, VerifyRequest request, AccountLookupResponse lookedUp,
                         ClientCallback callback, StsToken token, ProgressCallback progressCallback) {
        this.lookedUp = lookedUp;
        this.callback = callback;
        this.token = token;
    }

    @Override
    public void onSuccess(Object result) {
        AccountLookupResponse account = (AccountLookupResponse) result;
        if (!account.getUid().equals(lookedUp.getUid())) {
            callback.onFailure(AuthErrors.toStatus("USER_MISMATCH"));
            return;
        }
        callback.onSuccess(new SignInResult(token, account, null));
    }

    @Override
    public void onFailure(@Nullable String error) {
        callback.onFailure(AuthErrors.toStatus(error));
    }
}
