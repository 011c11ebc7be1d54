// Stand-in for the sign-in SDK's profile change request (com.google.firebase.auth, not served).
package com.google.firebase.auth;

public class UserProfileChangeRequest {
    private final String displayName;

    public UserProfileChangeRequest(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
