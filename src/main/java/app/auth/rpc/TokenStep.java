package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.internal.AuthErrors;

/**
 * A step that runs once the access token is at hand; a failure to get it ends at the caller's
 * callback as a Status.
 */
abstract class TokenStep implements ResultCallback<StsToken> {
    final AuthRequestClient owner;
    final ClientCallback callback;

    TokenStep(AuthRequestClient owner, ClientCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onFailure(@Nullable String error) {
        callback.onFailure(AuthErrors.toStatus(error));
    }
}
