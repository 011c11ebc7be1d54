package app.auth.rpc;

import androidx.annotation.Nullable;

/**
 * Creates an account with an email address and a password.
 */
final class CreateUserRequest {
    final String email;
    final String password;
    @Nullable
    final String tenantId;

    CreateUserRequest(String email, String password, @Nullable String tenantId) {
        this.email = email;
        this.password = password;
        this.tenantId = tenantId;
    }
}
