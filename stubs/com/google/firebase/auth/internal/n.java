// Stand-in for the sign-in SDK's sign-in-method result (com.google.firebase.auth.internal, not served).
package com.google.firebase.auth.internal;

import com.google.firebase.auth.x0;
import java.util.List;

public final class n implements x0 {
    private final List<String> signInMethods;

    public n(List<String> signInMethods) {
        this.signInMethods = signInMethods;
    }

    @Override
    public List<String> getSignInMethods() {
        return signInMethods;
    }
}
