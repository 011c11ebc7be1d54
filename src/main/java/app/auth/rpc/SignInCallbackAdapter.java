/*
 * Adapts a ResponseListener to a ClientCallback. A success result is cast to SignInResult and
 * forwarded, and a failure message is turned into a Status by AuthErrors.toStatus.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.internal.AuthErrors;

final class SignInCallbackAdapter implements ResponseListener {
    final ClientCallback callback;

    @Override
    public final void onSuccess(Object result) {
        this.callback.onSuccess((SignInResult) result);
    }

    @Override
    public final void onFailure(@Nullable String error) {
        this.callback.onFailure(AuthErrors.toStatus(error));
    }

    SignInCallbackAdapter(AuthRequestClient authRequestClient, ClientCallback clientCallback) {
        this.callback = clientCallback;
    }
}
