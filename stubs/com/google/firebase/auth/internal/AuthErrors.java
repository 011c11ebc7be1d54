// Stand-in for the sign-in SDK's error mapping (com.google.firebase.auth.internal, not served): a
// backend error string becomes a Status with the SDK's error code for it.
package com.google.firebase.auth.internal;

import com.google.android.gms.common.api.Status;

public final class AuthErrors {
    private AuthErrors() {
    }

    public static Status toStatus(String error) {
        switch (error == null ? "" : error) {
            case "INVALID_IDP_RESPONSE": return new Status(17004, error);
            case "EMAIL_EXISTS": return new Status(17007, error);
            case "INVALID_PASSWORD": return new Status(17009, error);
            case "EMAIL_NOT_FOUND":
            case "USER_NOT_FOUND": return new Status(17011, error);
            case "INVALID_ID_TOKEN":
            case "INVALID_REFRESH_TOKEN": return new Status(17017, error);
            case "TOKEN_EXPIRED": return new Status(17021, error);
            case "USER_MISMATCH": return new Status(17024, error);
            default: return new Status(17499, error);
        }
    }
}
