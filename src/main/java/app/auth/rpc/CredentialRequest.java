package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.AuthCredential;

/**
 * A request about an account (its ID token) or with a credential to sign in with.
 */
public final class CredentialRequest {
    @Nullable
    private final String idToken;
    @Nullable
    private final AuthCredential credential;

    public CredentialRequest(@Nullable String idToken, @Nullable AuthCredential credential) {
        this.idToken = idToken;
        this.credential = credential;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public AuthCredential getCredential() {
        return credential;
    }
}
