/*
 * Holds the user whose account is to be looked up; getUser returns the same instance that was
 * passed to the constructor.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseUser;

/**
 * Asks for the account of a user.
 */
public final class UserRequest {
    private final FirebaseUser user;

    public UserRequest(FirebaseUser user, @Nullable String tenantId) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
