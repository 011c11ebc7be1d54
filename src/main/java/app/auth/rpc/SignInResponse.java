package app.auth.rpc;

/**
 * A sign-in answer: its token triple, or, when a second factor is still required, the pending one.
 */
public interface SignInResponse {
    boolean isMfaRequired();

    String getIdToken();

    String getRefreshToken();

    Long getExpiry();
}
