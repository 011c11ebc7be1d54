// Stand-in for the sign-in SDK's sign-in-method query result (com.google.firebase.auth, not served).
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    List<String> getSignInMethods();
}
