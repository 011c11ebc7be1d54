/*
 * Handles the account lookup that opens the verification flow. On success it passes the looked-up
 * account, together with the token, the request and both callbacks kept from construction, to
 * AuthRequestClient.sendVerification. On failure it maps the backend's error string to a Status
 * for the caller's callback.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.internal.AuthErrors;

/**
 * First step of the verification flow: with the account of the token looked up, the verify
 * request goes out (AuthRequestClient.sendVerification).
 */
final class VerificationTokenCallback implements ResponseListener {
    private final AuthRequestClient owner;
    private final ProgressCallback progressCallback;
    private final ClientCallback callback;
    private final StsToken token;
    private final VerifyRequest request;

    VerificationTokenCallback(AuthRequestClient owner, ProgressCallback progressCallback, ClientCallback callback,
                              StsToken token, VerifyRequest request) {
        this.owner = owner;
        this.progressCallback = progressCallback;
        this.callback = callback;
        this.token = token;
        this.request = request;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be an AccountLookupResponse, since a result of any other type makes the
        // cast throw.
        AuthRequestClient.sendVerification(owner, callback, token, (AccountLookupResponse) result, request, progressCallback);
    }

    @Override
    public void onFailure(@Nullable String error) {
        // The progress callback is not told of a failure.
        callback.onFailure(AuthErrors.toStatus(error));
    }
}
