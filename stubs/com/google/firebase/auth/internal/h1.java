// Stand-in for the sign-in SDK's result type (com.google.firebase.auth.internal, not served).
package com.google.firebase.auth.internal;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.j;

public final class h1 implements AuthResult {
    private final n1 user;

    public h1(n1 user) {
        this.user = user;
    }

    @Override
    public j getUser() {
        return user;
    }
}
