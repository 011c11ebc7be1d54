/*
 * Holds one account's id, email, display name, verification flag and provider list as the backend
 * returned them; each field is set once in the constructor and read back through its getter, and
 * AccountResultListener wraps an instance in a SignInResult for the caller's callback.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * An account as the backend describes it.
 */
public final class AccountLookupResponse implements UserResponse {
    @Nullable
    private final String uid;
    @Nullable
    private final String email;
    @Nullable
    private final String displayName;
    private final boolean emailVerified;
    /**
     * The list passed in is kept and returned as is, not copied, so later changes the caller makes
     * to it show through getProviders.
     */
    private final List<String> providers;

    public AccountLookupResponse(@Nullable String uid, @Nullable String email, @Nullable String displayName, boolean emailVerified,
                                 List<String> providers) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.emailVerified = emailVerified;
        this.providers = providers;
    }

    @Nullable
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public List<String> getProviders() {
        return providers;
    }
}
