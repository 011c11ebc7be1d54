// Stand-in for the sign-in SDK's phone credential (com.google.firebase.auth, not served): a phone
// number and the code sent to it.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String phoneNumber;

    public PhoneAuthCredential(String phoneNumber, String smsCode) {
        super("phone", null, smsCode);
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
