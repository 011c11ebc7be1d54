package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.j;

/**
 * Asks for the account of a user.
 */
public final class UserRequest {
    private final j user;

    public UserRequest(j user, @Nullable String tenantId) {
        this.user = user;
    }

    public j getUser() {
        return user;
    }
}
