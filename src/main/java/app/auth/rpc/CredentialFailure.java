package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.o1;

/**
 * A credential the backend refused, with the status and what the caller needs to act on it.
 */
public final class CredentialFailure {
    private final Status status;
    @Nullable
    private final o1 credential;
    @Nullable
    private final String email;

    CredentialFailure(Status status, @Nullable o1 credential, @Nullable String email, @Nullable String tenantId) {
        this.status = status;
        this.credential = credential;
        this.email = email;
    }

    public Status getStatus() {
        return status;
    }

    @Nullable
    public o1 getCredential() {
        return credential;
    }

    @Nullable
    public String getEmail() {
        return email;
    }
}
