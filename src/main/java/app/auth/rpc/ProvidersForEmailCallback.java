package app.auth.rpc;

/**
 * Looks up the account of the email address, with its providers.
 */
final class ProvidersForEmailCallback extends TokenStep {
    private final String email;

    ProvidersForEmailCallback(AuthRequestClient owner, String email, ClientCallback callback) {
        super(owner, callback);
        this.email = email;
    }

    @Override
    public void onSuccess(StsToken token) {
        owner.client.sendEmailRequest(new EmailRequest(email, null), new AccountResultListener(owner, callback));
    }
}
