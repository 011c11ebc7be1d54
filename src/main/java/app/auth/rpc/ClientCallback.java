package app.auth.rpc;

import com.google.android.gms.common.api.Status;

/**
 * The caller's end of an AuthRequestClient call: the result, or a failure Status. A credential that
 * cannot be used arrives as a CredentialFailure.
 */
public interface ClientCallback extends ProgressCallback {
    void onSuccess(SignInResult result);

    void onFailure(Status status);

    void onCredentialFailure(CredentialFailure failure);
}
