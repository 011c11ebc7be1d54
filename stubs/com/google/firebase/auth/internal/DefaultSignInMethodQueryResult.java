// Stand-in for the sign-in SDK's sign-in-method result (com.google.firebase.auth.internal, not served).
package com.google.firebase.auth.internal;

import com.google.firebase.auth.SignInMethodQueryResult;
import java.util.List;

/**
 * Returns the sign-in methods list exactly as passed to the constructor.
 */
public final class DefaultSignInMethodQueryResult implements SignInMethodQueryResult {
    private final List<String> signInMethods;

    public DefaultSignInMethodQueryResult(List<String> signInMethods) {
        this.signInMethods = signInMethods;
    }

    @Override
    public List<String> getSignInMethods() {
        return signInMethods;
    }
}
