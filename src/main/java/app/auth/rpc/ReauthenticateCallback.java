package app.auth.rpc;

/**
 * Ends a reauthentication; see IdpResultListener.
 */
final class ReauthenticateCallback extends IdpResultListener {
    ReauthenticateCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
