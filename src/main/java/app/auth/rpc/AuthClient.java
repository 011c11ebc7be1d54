package app.auth.rpc;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * The sign-in backend. Each call sends one request and answers its listener once: with the
 * response object (a StsToken for refresh, an IdpResponse for the calls that sign in, an
 * AccountLookupResponse for the others), or with the backend's error string.
 */
public interface AuthClient {
    void refresh(RefreshRequest request, ResponseListener listener);

    void requestAccountLink(UserRequest request, ResponseListener listener);

    void requestStsToken(StsTokenRequest request, ResponseListener listener);

    void sendMfaRequest(MfaRequest request, ResponseListener listener);

    void verify(VerifyRequest request, ResponseListener listener);

    void sendEmailRequest(EmailRequest request, ResponseListener listener);

    void sendPhoneRequest(PhoneRequest request, ResponseListener listener);

    void signInAnonymously(@Nullable Context context, AnonymousSignInRequest request, ResponseListener listener);

    void setAccountInfo(@Nullable Context context, AccountInfo request, ResponseListener listener);

    void signInWithTicket(TicketRequest request, ResponseListener listener);

    void sendPhoneCredentialRequest(@Nullable Context context, PhoneCredentialRequest request, ResponseListener listener);

    void sendCredentialRequest(@Nullable Context context, CredentialRequest request, ResponseListener listener);

    void sendTokenRequest(TokenRequest request, ResponseListener listener);

    void exchangeToken(TokenExchangeRequest request, ResponseListener listener);

    void sendOobCode(OobRequest request, ResponseListener listener);

    void requestSignInLink(@Nullable String email, ResponseListener listener);

    void unlink(UnlinkRequest request, ResponseListener listener);
}
