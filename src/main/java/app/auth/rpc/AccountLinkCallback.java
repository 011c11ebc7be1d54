package app.auth.rpc;

/**
 * Ends the account of a user; see AccountResultListener.
 */
final class AccountLinkCallback extends AccountResultListener {
    AccountLinkCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
