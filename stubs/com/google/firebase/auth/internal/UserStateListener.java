// Stand-in for the sign-in SDK's user-state listener (com.google.firebase.auth.internal, not
// served): told the token and user a call signed in.
package com.google.firebase.auth.internal;

import app.auth.rpc.StsToken;
import com.google.firebase.auth.FirebaseUser;

public interface UserStateListener {
    void onUserUpdated(StsToken token, FirebaseUser user);
}
