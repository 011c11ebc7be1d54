package app.auth.rpc;

import androidx.annotation.Nullable;

/**
 * Checks something against the account of an ID token: an email verification code, or the
 * account's email and password.
 */
public final class VerifyRequest {
    private String idToken;
    @Nullable
    private String emailToken;
    @Nullable
    private String email;
    @Nullable
    private String password;

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setEmailToken(@Nullable String emailToken) {
        this.emailToken = emailToken;
    }

    public void setEmail(@Nullable String email) {
        this.email = email;
    }

    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public String getEmailToken() {
        return emailToken;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getPassword() {
        return password;
    }
}
