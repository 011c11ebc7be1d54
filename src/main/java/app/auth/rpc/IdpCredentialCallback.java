/*
 * Once a token arrives, sends the request's credential in an MfaRequest of the credential's own
 * kind, with the token's access token as the request URI; IdpResultListener then passes the
 * backend's answer to the callback.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;
import com.google.firebase.auth.AuthCredential;

/**
 * Signs in with the request's credential; the token's value is the request URI.
 */
final class IdpCredentialCallback extends TokenStep {
    private final CredentialRequest request;

    IdpCredentialCallback(AuthRequestClient owner, CredentialRequest request, @Nullable String tenantId, ClientCallback callback) {
        super(owner, callback);
        this.request = request;
    }

    @Override
    public void onSuccess(StsToken token) {
        AuthCredential credential = request.getCredential();
        MfaRequest mfaRequest = new MfaRequest(credential.getRequestKind());
        mfaRequest.setCredential(credential);
        mfaRequest.setRequestUri(token.getAccessToken());
        owner.client.sendMfaRequest(mfaRequest, new IdpResultListener(owner, callback));
    }
}
