package app.auth.rpc;

/**
 * Enrolls a second factor for the account of an ID token; the enrollment token is a fresh ID token
 * of the same account.
 */
public final class PhoneCredentialRequest {
    private final String idToken;
    private final String mfaEnrollmentToken;
    private final String displayName;

    public PhoneCredentialRequest(String idToken, String mfaEnrollmentToken, String displayName) {
        this.idToken = idToken;
        this.mfaEnrollmentToken = mfaEnrollmentToken;
        this.displayName = displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getMfaEnrollmentToken() {
        return mfaEnrollmentToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
