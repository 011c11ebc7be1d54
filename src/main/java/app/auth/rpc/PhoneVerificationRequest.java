/*
 * Holds one phone number, set once at construction and read back unchanged.
 */
package app.auth.rpc;

/**
 * A phone number to verify.
 */
public final class PhoneVerificationRequest {
    private final String phoneNumber;

    public PhoneVerificationRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
