package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.e_2;

/**
 * A request about an account (its ID token) or with a credential to sign in with.
 */
public final class CredentialRequest {
    @Nullable
    private final String idToken;
    @Nullable
    private final e_2 credential;

    public CredentialRequest(@Nullable String idToken, @Nullable e_2 credential) {
        this.idToken = idToken;
        this.credential = credential;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public e_2 getCredential() {
        return credential;
    }
}
