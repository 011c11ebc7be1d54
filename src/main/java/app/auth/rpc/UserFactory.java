package app.auth.rpc;

import com.google.firebase.auth.internal.n1;

/**
 * Makes the user of an app from the account details the auth service answered with.
 */
final class UserFactory {
    private UserFactory() {
    }

    static n1 createUser(String app, ResponseDetails details) {
        return new n1(app, details.getUid(), details.getEmail(), details.getSignInMethods());
    }
}
