package app.auth.rpc;

/**
 * Changes the email address of the account of the token.
 */
final class UpdateEmailCallback extends TokenStep {
    private final String newEmail;

    UpdateEmailCallback(AuthRequestClient owner, String newEmail, ClientCallback callback) {
        super(owner, callback);
        this.newEmail = newEmail;
    }

    @Override
    public void onSuccess(StsToken token) {
        owner.client.sendEmailRequest(new EmailRequest(token.getAccessToken(), newEmail, null), new UpdateProfileCallback(owner, callback));
    }
}
