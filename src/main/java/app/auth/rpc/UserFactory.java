package app.auth.rpc;

import com.google.firebase.auth.internal.DefaultFirebaseUser;

/**
 * Makes the user of an app from the account details the auth service answered with.
 */
final class UserFactory {
    private UserFactory() {
    }

    static DefaultFirebaseUser createUser(String app, ResponseDetails details) {
        return new DefaultFirebaseUser(app, details.getUid(), details.getEmail(), details.getSignInMethods());
    }
}
