package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.firebase.auth.IdpCredential;

/**
 * What a successful AuthRequestClient call hands the caller: the account and, for the calls that
 * sign in, its token and the identity-provider credential used.
 */
public final class SignInResult {
    @Nullable
    private final StsToken token;
    @Nullable
    private final AccountLookupResponse account;
    @Nullable
    private final IdpCredential credential;

    SignInResult(@Nullable StsToken token, @Nullable AccountLookupResponse account, @Nullable IdpCredential credential) {
        this.token = token;
        this.account = account;
        this.credential = credential;
    }

    @Nullable
    public StsToken getToken() {
        return token;
    }

    @Nullable
    public AccountLookupResponse getAccount() {
        return account;
    }

    @Nullable
    public IdpCredential getCredential() {
        return credential;
    }
}
