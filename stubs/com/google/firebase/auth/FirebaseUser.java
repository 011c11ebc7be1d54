// Stand-in for the sign-in SDK's user type (com.google.firebase.auth, not served): the members
// app.auth.rpc calls.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getEmail();

    /** Whether the user holds a token that can be refreshed. */
    public abstract boolean hasRefreshToken();

    /** The user's token, serialized. */
    public abstract String getCachedTokenState();

    /** The user's access token. */
    public abstract String getAccessToken();
}
