package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.AuthCredential;

/**
 * Verifies a credential. Of kind LINK it adds the credential to the account of the user token;
 * otherwise it signs in with it, and with an ID token set the credential must be that account's.
 */
public final class MfaRequest {
    public static final int LINK = 4;

    private final int kind;
    @Nullable
    private String userToken;
    @Nullable
    private String idToken;
    @Nullable
    private AuthCredential credential;
    @Nullable
    private String requestUri;

    public MfaRequest(int kind) {
        this.kind = kind;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setCredential(AuthCredential credential) {
        this.credential = credential;
    }

    public void setRequestUri(@Nullable String requestUri) {
        this.requestUri = requestUri;
    }

    public int getKind() {
        return kind;
    }

    @Nullable
    public String getUserToken() {
        return userToken;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public AuthCredential getCredential() {
        return credential;
    }

    @Nullable
    public String getRequestUri() {
        return requestUri;
    }
}
