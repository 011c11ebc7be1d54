package app.auth.rpc;

import androidx.annotation.Nullable;

/**
 * Signs in with an email address and a password.
 */
final class SignInWithEmailRequest {
    final String email;
    final String password;
    @Nullable
    final String tenantId;

    SignInWithEmailRequest(String email, String password, @Nullable String tenantId) {
        this.email = email;
        this.password = password;
        this.tenantId = tenantId;
    }
}
