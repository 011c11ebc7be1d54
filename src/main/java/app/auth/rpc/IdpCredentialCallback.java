package app.auth.rpc;

import androidx.annotation.Nullable;
import com.google.firebase.auth.e_2;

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
        e_2 credential = request.getCredential();
        MfaRequest mfaRequest = new MfaRequest(credential.c2());
        mfaRequest.setCredential(credential);
        mfaRequest.setRequestUri(token.getAccessToken());
        owner.client.sendMfaRequest(mfaRequest, new IdpResultListener(owner, callback));
    }
}
