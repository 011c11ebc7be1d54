package app.auth.rpc;

/**
 * Creates an account for the email address the token names, with the password.
 */
final class CreateUserCallback extends TokenStep {
    private final String password;

    CreateUserCallback(AuthRequestClient owner, String password, ClientCallback callback) {
        super(owner, callback);
        this.password = password;
    }

    @Override
    public void onSuccess(StsToken token) {
        owner.client.sendTokenRequest(new TokenRequest(token.getAccessToken(), password), new TokenRequestCallback(owner, callback));
    }
}
