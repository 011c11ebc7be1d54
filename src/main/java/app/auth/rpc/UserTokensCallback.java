package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.IdpCredential;
import com.google.firebase.auth.internal.AuthErrors;

/**
 * Last step of a token update: the account of the new token is known. The progress callback gets
 * the token, then the callback the account, the token (unless no secure token was asked for) and
 * the identity-provider credential.
 */
final class UserTokensCallback implements ResponseListener {
    private final ProgressCallback progressCallback;
    @Nullable
    private final Boolean returnSecureToken;
    @Nullable
    private final IdpCredential idpCredential;
    private final ClientCallback callback;
    private final StsToken token;

    UserTokensCallback(AuthRequestClient owner, ProgressCallback progressCallback, @Nullable String requestUri,
                       @Nullable String redirectUrl, @Nullable Boolean returnSecureToken, @Nullable IdpCredential idpCredential,
                       ClientCallback callback, StsToken token) {
        this.progressCallback = progressCallback;
        this.returnSecureToken = returnSecureToken;
        this.idpCredential = idpCredential;
        this.callback = callback;
        this.token = token;
    }

    @Override
    public void onSuccess(Object result) {
        progressCallback.onTokenRefreshed(token);
        callback.onSuccess(new SignInResult(Boolean.FALSE.equals(returnSecureToken) ? null : token,
                (AccountLookupResponse) result, idpCredential));
    }

    @Override
    public void onFailure(@Nullable String error) {
        callback.onFailure(AuthErrors.toStatus(error));
    }
}
