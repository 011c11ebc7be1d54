package app.auth.rpc;

import androidx.annotation.Nullable;

/**
 * Sends an out-of-band code of a request type to an email address, or for VERIFY_EMAIL to the
 * address of an ID token's account.
 */
public final class OobRequest {
    public static final String PASSWORD_RESET = "PASSWORD_RESET";
    public static final String VERIFY_EMAIL = "VERIFY_EMAIL";
    public static final String EMAIL_SIGNIN = "EMAIL_SIGNIN";

    @Nullable
    private final String email;
    private final String requestType;
    @Nullable
    private final String idToken;

    public OobRequest(@Nullable String email, String requestType, @Nullable String idToken) {
        this.email = email;
        this.requestType = requestType;
        this.idToken = idToken;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public String getRequestType() {
        return requestType;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }
}
