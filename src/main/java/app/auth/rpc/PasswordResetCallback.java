package app.auth.rpc;

/**
 * Sends a password reset code to the address the token names.
 */
final class PasswordResetCallback extends TokenStep {
    PasswordResetCallback(AuthRequestClient owner, ClientCallback callback) {
        super(owner, callback);
    }

    @Override
    public void onSuccess(StsToken token) {
        owner.client.sendOobCode(new OobRequest(token.getAccessToken(), OobRequest.PASSWORD_RESET, null), new OobCodeCallback(owner, callback));
    }
}
