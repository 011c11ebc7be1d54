// Stand-in for the sign-in SDK's identity-provider credential (com.google.firebase.auth, not
// served): a credential the backend hands back, without its secret, when it cannot be used.
package com.google.firebase.auth;

public class IdpCredential extends AuthCredential {
    public IdpCredential(String providerId, String email) {
        super(providerId, email, null);
    }
}
