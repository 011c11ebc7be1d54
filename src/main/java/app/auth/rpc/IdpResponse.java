package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.IdpCredential;

/**
 * The backend's answer to a sign-in: the new tokens, or why the credential could not be used.
 */
public final class IdpResponse {
    @Nullable
    String idToken;
    @Nullable
    String refreshToken;
    long expiresIn;
    @Nullable
    String email;
    @Nullable
    String tenantId;
    @Nullable
    IdpCredential credential;
    @Nullable
    String errorMessage;
    boolean collision;
    @Nullable
    String redirectUrl;
    @Nullable
    String requestUri;
    @Nullable
    Boolean returnSecureToken;

    /** A failure when the backend gave an error or the credential belongs to another account. */
    public boolean isFailure() {
        return errorMessage != null || collision;
    }

    public boolean hasCollision() {
        return collision;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getTenantId() {
        return tenantId;
    }

    @Nullable
    public IdpCredential getCredential() {
        return credential;
    }

    @Nullable
    public String getRedirectUrl() {
        return redirectUrl;
    }

    @Nullable
    public String getRequestUri() {
        return requestUri;
    }

    @Nullable
    public Boolean isReturnSecureToken() {
        return returnSecureToken;
    }
}
