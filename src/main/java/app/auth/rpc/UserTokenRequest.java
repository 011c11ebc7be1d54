package app.auth.rpc;

/**
 * Asks for the current account and token of a user's access token.
 */
final class UserTokenRequest {
    final String idToken;

    UserTokenRequest(String idToken) {
        this.idToken = idToken;
    }
}
