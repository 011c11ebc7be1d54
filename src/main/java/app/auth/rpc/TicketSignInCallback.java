package app.auth.rpc;

/**
 * Ends a ticket sign-in; see IdpResultListener.
 */
final class TicketSignInCallback extends IdpResultListener {
    TicketSignInCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }
}
