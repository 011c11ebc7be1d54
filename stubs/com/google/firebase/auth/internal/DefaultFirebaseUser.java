// Stand-in for the sign-in SDK's user (com.google.firebase.auth.internal, not served): an account
// of one app and the token its listener stores on it.
package com.google.firebase.auth.internal;

import app.auth.rpc.StsToken;
import com.google.firebase.auth.FirebaseUser;
import java.util.List;
import org.json.JSONException;

/**
 * Holds an app name, uid, email and provider list fixed at construction, plus a token set later
 * through setToken, which the token getters read.
 */
public final class DefaultFirebaseUser extends FirebaseUser {
    private final String app;
    private final String uid;
    private final String email;
    private final List<String> providers;
    private StsToken token;

    public DefaultFirebaseUser(String app, String uid, String email, List<String> providers) {
        this.app = app;
        this.uid = uid;
        this.email = email;
        this.providers = providers;
    }

    public void setToken(StsToken token) {
        this.token = token;
    }

    public String getApp() {
        return app;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public List<String> getProviders() {
        return providers;
    }

    @Override
    public boolean hasRefreshToken() {
        return token != null && token.getRefreshToken() != null;
    }

    @Override
    public String getCachedTokenState() {
        try {
            return token.toJsonString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getAccessToken() {
        return token == null ? null : token.getAccessToken();
    }
}
