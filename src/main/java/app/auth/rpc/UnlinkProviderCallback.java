package app.auth.rpc;

/**
 * Ends an unlinked provider; see AccountResultListener.
 */
final class UnlinkProviderCallback extends AccountResultListener {
    UnlinkProviderCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
