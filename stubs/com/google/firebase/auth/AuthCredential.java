// Stand-in for the sign-in SDK's credential type (com.google.firebase.auth, not served): an email
// and a secret for one provider; only what app.auth.rpc and its stand-ins call.
package com.google.firebase.auth;

public class AuthCredential {
    /** The request kind a credential signs in with (MfaRequest's first value). */
    public static final int SIGN_IN = 1;

    private final String providerId;
    private final String email;
    private final String secret;

    public AuthCredential(String providerId, String email, String secret) {
        this.providerId = providerId;
        this.email = email;
        this.secret = secret;
    }

    /** The request kind this credential is verified with. */
    public int getRequestKind() {
        return SIGN_IN;
    }

    public String getProvider() {
        return providerId;
    }

    public String getEmail() {
        return email;
    }

    public String getSecret() {
        return secret;
    }
}
