package app.auth.rpc;

import androidx.annotation.Nullable;

/**
 * Hands the refreshed token, or the backend's error, to the step waiting for it.
 */
final class TokenCallback implements ResponseListener {
    private final ResultCallback<StsToken> callback;

    TokenCallback(AuthRequestClient owner, ResultCallback<StsToken> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        callback.onSuccess((StsToken) result);
    }

    @Override
    public void onFailure(@Nullable String error) {
        callback.onFailure(error);
    }
}
