package app.auth.rpc;

import androidx.annotation.Nullable;

/**
 * Has a code sent to the phone number, with the verifier token.
 */
final class VerifyPhoneNumberCallback extends TokenStep {
    private final PhoneVerificationRequest phoneNumber;

    VerifyPhoneNumberCallback(AuthRequestClient owner, PhoneVerificationRequest phoneNumber, @Nullable String tenantId, ClientCallback callback) {
        super(owner, callback);
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onSuccess(StsToken token) {
        owner.client.sendPhoneRequest(new PhoneRequest(token.getAccessToken(), null, phoneNumber.getPhoneNumber(), null),
                new AccountResultListener(owner, callback));
    }
}
