package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.IdpCredential;

/**
 * A credential the backend refused, with the status and what the caller needs to act on it.
 */
public final class CredentialFailure {
    private final Status status;
    @Nullable
    private final IdpCredential credential;
    @Nullable
    private final String email;

    CredentialFailure(Status status, @Nullable IdpCredential credential, @Nullable String email, @Nullable String tenantId) {
        this.status = status;
        this.credential = credential;
        this.email = email;
    }

    public Status getStatus() {
        return status;
    }

    @Nullable
    public IdpCredential getCredential() {
        return credential;
    }

    @Nullable
    public String getEmail() {
        return email;
    }
}
