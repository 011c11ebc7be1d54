package app.auth.rpc;

import androidx.annotation.Nullable;

/**
 * Account fields to set on the account of an ID token; a null field is left as it is.
 */
public final class AccountInfo {
    private String idToken;
    @Nullable
    private String displayName;
    @Nullable
    private Boolean emailVerified;

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setDisplayName(@Nullable String displayName) {
        this.displayName = displayName;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public Boolean getEmailVerified() {
        return emailVerified;
    }
}
