package app.auth.rpc;

/**
 * Ends a verified credential; see IdpResultListener.
 */
final class MfaRequestCallback extends IdpResultListener {
    MfaRequestCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
