package app.auth.rpc;

/**
 * Ends an enrolled second factor; see AccountResultListener.
 */
final class EnrollPhoneMfaCallback extends AccountResultListener {
    EnrollPhoneMfaCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
