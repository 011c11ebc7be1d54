package app.auth.rpc;

/**
 * Checks the password (the token's value) and email against the account of the ID token,
 * through the verification flow.
 */
final class ReauthenticateWithPasswordCallback extends TokenStep {
    private final String idToken;
    private final String email;

    ReauthenticateWithPasswordCallback(AuthRequestClient owner, String idToken, String email, ClientCallback callback) {
        super(owner, callback);
        this.idToken = idToken;
        this.email = email;
    }

    @Override
    public void onSuccess(StsToken token) {
        StsToken userToken = StsToken.parse(idToken);
        VerifyRequest request = new VerifyRequest();
        request.setIdToken(userToken.getAccessToken());
        request.setEmail(email);
        request.setPassword(token.getAccessToken());
        AuthRequestClient.requestTokenForVerification(owner, callback, userToken, request, callback);
    }
}
