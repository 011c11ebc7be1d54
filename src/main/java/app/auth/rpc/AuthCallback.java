package app.auth.rpc;

import com.google.android.gms.common.api.Status;

/**
 * The caller's end of a sign-in answered with a token triple or a user.
 */
public interface AuthCallback {
    void onAuthResult(StsToken token);

    void onUserResult(UserResponse user);

    void onError(Status status);
}
