package app.auth.rpc;

/**
 * Signs in with the email address the token names and the password.
 */
final class EmailPasswordSignInCallback extends TokenStep {
    private final String password;

    EmailPasswordSignInCallback(AuthRequestClient owner, String password, ClientCallback callback) {
        super(owner, callback);
        this.password = password;
    }

    @Override
    public void onSuccess(StsToken token) {
        owner.client.sendPhoneRequest(new PhoneRequest(null, token.getAccessToken(), null, password), new PasswordSignInCallback(owner, callback));
    }
}
