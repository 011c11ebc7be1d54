package app.auth.rpc;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.IdpCredential;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * Thin dispatcher: each public method checks its arguments, builds one request object and hands it
 * to the shared AuthClient with a callback that wraps both this instance and the caller's
 * callback. No method here returns a result; outcomes arrive only through those callbacks.
 */
public final class AuthRequestClient {
	/**
	 * Set once in the constructor; every request this class sends goes out through it.
	 */
	final AuthClient client;

	public AuthRequestClient(AuthClient client) {
		this.client = Preconditions.checkNotNull(client);
	}

	/**
	 * Returns the token parsed from the given string if it is still valid, otherwise refreshes it.
	 *
	 * @param idToken The serialized token.
	 * @param callback The callback to receive the token in if the request
	 *                 was successful.
	 */
	private final void fetchAccessToken(String idToken, final ResultCallback<StsToken> callback) {
		Preconditions.checkNotNull(callback);
		Preconditions.checkNotEmpty(idToken);

		// The string is parsed before any network call, so a value StsToken.parse rejects fails
		// here and the callback is never invoked.
		final StsToken previousToken = StsToken.parse(idToken);
		// A still-valid token is handed back synchronously on the calling thread with no request
		// sent. Only an expired one costs a refresh round trip, so callers must accept either
		// timing.
		if (previousToken.isValid()) {
			callback.onSuccess(previousToken);
			return;
		}

		// The refresh is built from the refresh token inside the parsed token, not from the
		// original string.
		RefreshRequest request =
				new RefreshRequest(previousToken.getRefreshToken());
		// TokenCallback holds the caller's callback, so in this branch the result reaches it
		// asynchronously.
		this.client.refresh(request, new TokenCallback(this, callback));
	}

	/**
	 * Sends a request to obtain account link information.
	 *
	 * @param request  The request to be sent.
	 * @param callback The callback to receive the response.
	 */
	final void requestAccountLink(final UserRequest request, final ClientCallback callback) {
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(callback);

		this.client.requestAccountLink(request, new AccountLinkCallback(this, callback));
	}

	/**
	 * Requests a token for the access token of the given StsToken and updates the user with it.
	 *
	 * @param token             An {@link StsToken} StsToken.
	 * @param redirectUrl       The url to redirect back to after the Idp operation is complete.
	 * @param requestUri        The request uri at the time the initial API call was made.
	 * @param returnSecureToken Whether to return a secure token.
	 * @param idpCredential     The associated IDP credential.
	 * @param callback          The result callback to receive the updated user.
	 * @param progressCallback  The progress callback.
	 */
	final void updateUserTokens(StsToken token, @Nullable String redirectUrl, @Nullable String requestUri, @Nullable Boolean returnSecureToken, @Nullable IdpCredential idpCredential, ClientCallback callback, ProgressCallback progressCallback) {
		Preconditions.checkNotNull(token);
		Preconditions.checkNotNull(progressCallback);
		Preconditions.checkNotNull(callback);

		// Only the access token goes into the exchange. The whole token, with the redirect,
		// request URI and IDP values, travels in UserTokensCallback for the step that follows the
		// exchange.
		String accessToken = token.getAccessToken();
		StsTokenRequest request = new StsTokenRequest(accessToken);

		this.client.requestStsToken(request, new UserTokensCallback(this, progressCallback, requestUri, redirectUrl, returnSecureToken, idpCredential, callback, token));
	}

	/**
	 * Internal utility method for performing MfaRequests.
	 *
	 * @param request  The request to send.
	 * @param callback The callback to call back with the response.
	 */
	private final void sendMfaRequest(MfaRequest request, ClientCallback callback) {
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(callback);

		this.client.sendMfaRequest(request, new MfaRequestCallback(this, callback));
	}

	/**
	 * Updates the user tokens without a redirect url and without a credential.
	 */
	static void updateUserTokensWithoutCredential(AuthRequestClient requestClient, StsToken token, String redirectUrl, String requestUri, Boolean returnSecureToken, IdpCredential idpCredential, ClientCallback callback, ProgressCallback progressCallback) {
		// redirectUrl and idpCredential are accepted but not forwarded; both are passed on as
		// null, while requestUri and returnSecureToken go through unchanged.
		requestClient.updateUserTokens(token, null, requestUri, returnSecureToken, null, callback, progressCallback);
	}

	/**
	 * Reports a failed IDP response to the callback, otherwise updates the user tokens from it.
	 */
	static void handleIdpResponse(AuthRequestClient requestClient, IdpResponse response, ClientCallback callback, ProgressCallback progressCallback) {
		// A failed response ends here through onCredentialFailure, so no token request is sent for
		// it.
		if (response.isFailure()) {
			IdpCredential credential = response.getCredential();
			String email = response.getEmail();
			String tenantId = response.getTenantId();
			// A collision always maps to the fixed status 17012. Any other failure gets a status
			// derived from the server's error message.
			Status status = response.hasCollision() ? new Status(17012) : com.google.firebase.auth.internal.AuthErrors.toStatus(response.getErrorMessage());
			// The credential, email and tenant ID from the response are carried in the failure so
			// the caller can act on them.
			callback.onCredentialFailure(new CredentialFailure(status, credential, email, tenantId));
			return;
		}
		// The response fields become a fresh StsToken with the fixed type "Bearer". The redirect,
		// URI, secure-token flag and credential from the response are forwarded as they are.
		requestClient.updateUserTokens(new StsToken(response.getRefreshToken(), response.getIdToken(), response.getExpiresIn(), "Bearer"), response.getRedirectUrl(), response.getRequestUri(), response.isReturnSecureToken(), response.getCredential(), callback, progressCallback);
	}

	/**
	 * Requests a token for the access token of the given StsToken before sending the verify request.
	 */
	static void requestTokenForVerification(AuthRequestClient requestClient, ClientCallback callback, StsToken token, VerifyRequest request, ProgressCallback progressCallback) {
		// All four arguments are checked before anything is sent, so a null fails at the call site
		// rather than later inside a callback.
		Preconditions.checkNotNull(callback);
		Preconditions.checkNotNull(token);
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(progressCallback);
		String accessToken = token.getAccessToken();
		StsTokenRequest tokenRequest = new StsTokenRequest(accessToken);
		// The verify request is not sent here. VerificationTokenCallback holds it, with the token
		// and both callbacks, for the step after the token exchange.
		requestClient.client.requestStsToken(tokenRequest, new VerificationTokenCallback(requestClient, progressCallback, callback, token, request));
	}

	/**
	 * Sends the verify request together with the looked up account.
	 */
	static void sendVerification(AuthRequestClient requestClient, ClientCallback callback, StsToken token, AccountLookupResponse response, VerifyRequest request, ProgressCallback progressCallback) {
		// Second step of the verification flow. The looked-up account travels in
		// VerificationCallback alongside the original request and token.
		Preconditions.checkNotNull(callback);
		Preconditions.checkNotNull(token);
		Preconditions.checkNotNull(response);
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(progressCallback);
		requestClient.client.verify(request, new VerificationCallback(requestClient, request, response, callback, token, progressCallback));
	}

	/**
	 * Sends a request to the server to update the email address of a user.
	 *
	 * @param idToken  A token for the user.
	 * @param email    The email address to change.
	 * @param callback The callback to call back with the response.
	 */
	public final void updateProfile(String idToken, String email, @Nullable String uid, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotNull(callback);

		EmailRequest request = new EmailRequest(idToken, email, uid);
		this.client.sendEmailRequest(request, new UpdateProfileCallback(this, callback));
	}

	/**
	 * Sends a request to the server that links an email credential to an account.
	 *
	 * @param idToken  A token for the user.
	 * @param email    The email address to link.
	 * @param password The password to link.
	 * @param callback The callback to call back with the response.
	 */
	public final void linkEmailCredential(String idToken, String email, @Nullable String password, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotNull(callback);

		// The third constructor slot is always null; the password, which may itself be null, goes
		// in the fourth.
		PhoneRequest request = new PhoneRequest(idToken, email, null, password);
		this.client.sendPhoneRequest(request, new LinkEmailCallback(this, callback));
	}

	/**
	 * Sends a sign-in link to the email specified, and dispatches a callback.
	 *
	 * @param email    The email address to send the sign-in email to.
	 * @param callback The callback to receive the response.
	 */
	public final void sendSignInLink(String email, ClientCallback callback) {
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotNull(callback);

		fetchAccessToken(email, new SignInLinkCallback(this, callback));
	}

	/**
	 * Initiates phone number verification workflow.
	 *
	 * @param request             The phone number to be verified.
	 * @param applicationVerifier The application verifier.
	 */
	public final void verifyPhoneNumber(Context context, PhoneVerificationRequest request, String applicationVerifier, ClientCallback callback) {
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(callback);
		fetchAccessToken(applicationVerifier, new VerifyPhoneNumberCallback(this, request, null, callback));
	}

	/**
	 * Sends a request to the server to create an anonymous account.
	 *
	 * @param anonymousUserRequest The data to be sent to the server as part of the request.
	 * @param callback             The callback to be called when the response comes back.
	 */
	public final void signInAnonymously(Context context, AnonymousSignInRequest anonymousUserRequest, ClientCallback callback) {
		Preconditions.checkNotNull(anonymousUserRequest);
		Preconditions.checkNotNull(callback);
		// The null first argument here matches enrollPhoneMfa, markEmailVerified and
		// deleteUserAccount. Their Context parameters are never passed on.
		this.client.signInAnonymously(null, anonymousUserRequest, new AnonymousSignInCallback(this, callback));
	}

	/**
	 * Requests a verification email.
	 *
	 * @param refreshToken The refresh token of the user to send the verification email to.
	 * @param callback     The callback to receive the response.
	 */
	public final void sendEmailVerification(String refreshToken, ClientCallback callback) {
		Preconditions.checkNotEmpty(refreshToken);
		Preconditions.checkNotNull(callback);
		// The refresh token is the RefreshRequest's only value and is sent through client.refresh,
		// not through a dedicated email call.
		RefreshRequest request = new RefreshRequest(refreshToken);
		this.client.refresh(request, new EmailVerificationCallback(this, callback));
	}

	/**
	 * Unlinks the specified provider from the specified account.
	 *
	 * @param idToken    A Firebase Auth ID Token for the user.
	 * @param providerId The provider identifier for the provider to be unlinked.
	 * @param callback   The callback to receive the response.
	 */
	public final void unlinkProvider(String idToken, @Nullable String providerId, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(callback);
		UnlinkRequest request = new UnlinkRequest(idToken, providerId);
		this.client.unlink(request, new UnlinkProviderCallback(this, callback));
	}

	/**
	 * Reauthenticates a user by checking with the server the provided password.
	 *
	 * @param idToken  A token for the user.
	 * @param email    The user's email address.
	 * @param password The user's password.
	 * @param callback The callback to receive the response.
	 */
	public final void reauthenticateWithPassword(String idToken, String email, String password, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotEmpty(password);
		Preconditions.checkNotNull(callback);

		fetchAccessToken(password, new ReauthenticateWithPasswordCallback(this, idToken, email, callback));
	}

	/**
	 * Sets the account information on the backend.
	 *
	 * @param idToken     A token for the user.
	 * @param accountInfo A {@link AccountInfo}.
	 * @param callback    The callback that will receive the response.
	 */
	public final void setAccountInfo(String idToken, AccountInfo accountInfo, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(accountInfo);
		Preconditions.checkNotNull(callback);

		fetchAccessToken(idToken, new SetAccountInfoCallback(this, accountInfo, callback));
	}

	/**
	 * Sign in with an idp credential params.
	 *
	 * @param request  The request object containing the idp credential to sign in with.
	 * @param callback The callback to receive the response.
	 */
	public final void signInWithIdpCredential(Context context, String requestUri, CredentialRequest request, ClientCallback callback) {
		Preconditions.checkNotEmpty(requestUri);
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(callback);
		fetchAccessToken(requestUri, new IdpCredentialCallback(this, request, null, callback));
	}

	/**
	 * Gets the user profile for a given namespace token.
	 *
	 * @param idToken  A token for the user.
	 * @param callback The callback that will receive the response.
	 */
	public final void getUserProfile(String idToken, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(callback);
		fetchAccessToken(idToken, new UserProfileCallback(this, callback));
	}

	/**
	 * Links with Auth credential.
	 *
	 * @param idToken    A token for the user.
	 * @param credential The credential to add, if any.
	 * @param callback   The callback to receive the response.
	 */
	public final void linkWithCredential(String idToken, @Nullable AuthCredential credential, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(callback);
		// Built as a link request. The user token is always set; the credential is set only when
		// one is supplied.
		MfaRequest request = new MfaRequest(MfaRequest.LINK);

		request.setUserToken(idToken);
		// A null credential leaves the request's credential unset rather than explicitly set to
		// null.
		if (credential != null) {
			request.setCredential(credential);
		}
		sendMfaRequest(request, callback);
	}

	/**
	 * Reauthenticates the user with a credential.
	 *
	 * @param idToken    A token for the user.
	 * @param credential The {@link AuthCredential} to reauthenticate.
	 * @param callback   The callback that will receive the response.
	 */
	public final void reauthenticate(String idToken, AuthCredential credential, @Nullable String requestUri,
									 ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(callback);
		// The constructor argument comes from the credential itself, so a null credential throws
		// here even though only idToken and callback are checked.
		MfaRequest request = new MfaRequest(credential.getRequestKind());
		request.setIdToken(idToken);
		request.setCredential(credential);
		request.setRequestUri(requestUri);

		// Sent directly on client rather than through sendMfaRequest, so this request and callback
		// skip that method's null checks.
		this.client.sendMfaRequest(request, new ReauthenticateCallback(this, callback));
	}

	/**
	 * Sends code for reset password, change email, and change password.
	 *
	 * @param request  The request object.
	 * @param callback The callback to receive the response.
	 */
	public final void sendOobCode(OobRequest request, ClientCallback callback) {
		// A null request throws on getEmail before any check runs; the email must be non-empty.
		Preconditions.checkNotEmpty(request.getEmail());
		Preconditions.checkNotNull(callback);
		this.client.sendOobCode(request, new OobCodeCallback(this, callback));
	}

	/**
	 * Initiates the 'passwordless' sign-in workflow.
	 *
	 * @param email    The email address to which a sign in link will be sent.
	 * @param callback The callback to be called when the response comes back.
	 */
	public final void sendSignInLinkToEmail(@Nullable String email, ClientCallback callback) {
		// email may be null; only the callback is checked before sending.
		Preconditions.checkNotNull(callback);
		this.client.requestSignInLink(email, new SignInLinkToEmailCallback(this, callback));
	}

	/**
	 * Requests a FirebaseToken in exchange for a FirebaseCustomToken.
	 *
	 * @param token   The Custom token to exchange.
	 * @param callback The callback that will receive the completed request or an exception.
	 */
	public final void signInWithPassword(@Nullable String token, ClientCallback callback) {
		Preconditions.checkNotNull(callback);
		PhoneRequest request = new PhoneRequest(token);
		this.client.sendPhoneRequest(request, new PasswordSignInCallback(this, callback));
	}

	/**
	 * Sets the email verified flag on the request and sends it.
	 *
	 * @param accountInfo The request object.
	 * @param callback    The callback that will receive the response.
	 */
	public final void markEmailVerified(Context context, AccountInfo accountInfo, ClientCallback callback) {
		Preconditions.checkNotNull(accountInfo);
		Preconditions.checkNotNull(callback);
		// This mutates the caller's object, so the flag stays set on it after the call, whatever
		// the server replies.
		accountInfo.setEmailVerified(true);
		this.client.setAccountInfo(null, accountInfo, new MarkEmailVerifiedCallback(this, callback));
	}

	/**
	 * Sign-In a user with an authentication ticket.
	 *
	 * @param ticketRequest The request object.
	 * @param callback      The callback to receive the response.
	 */
	public final void signInWithTicket(TicketRequest ticketRequest, ClientCallback callback) {
		Preconditions.checkNotNull(ticketRequest);
		Preconditions.checkNotNull(callback);
		this.client.signInWithTicket(ticketRequest, new TicketSignInCallback(this, callback));
	}

	/**
	 * Sends a request to the server for registering an account within a multi factor session.
	 *
	 * @param idToken            A Firebase Auth ID Token for the user.
	 * @param mfaEnrollmentToken An ID token returned from a reauthentication server API.
	 * @param displayName        The name of the second factor.
	 * @param callback           The callback that will receive the response.
	 */
	public final void enrollPhoneMfa(Context context, String idToken, String mfaEnrollmentToken, @Nullable String displayName, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotEmpty(mfaEnrollmentToken);
		Preconditions.checkNotNull(callback);
		PhoneCredentialRequest request = new PhoneCredentialRequest(idToken, mfaEnrollmentToken, displayName);
		this.client.sendPhoneCredentialRequest(null, request, new EnrollPhoneMfaCallback(this, callback));
	}

	/**
	 * Refreshes an FirebaseUser's token and returns a new one.
	 *
	 * @param firebaseUser The FirebaseUser to reload the token of.
	 * @param callback     The callback that will receive the completed request or an exception.
	 */
	public final void refreshUserSession(FirebaseUser firebaseUser, ClientCallback callback) {
		Preconditions.checkNotNull(firebaseUser);
		Preconditions.checkNotNull(callback);

		// The two branches send different requests. The first goes through fetchAccessToken with
		// the string from getCachedTokenState(); the second asks for account link data with a null
		// second argument.
		if (firebaseUser.hasRefreshToken()) {
			fetchAccessToken(firebaseUser.getCachedTokenState(), new RefreshSessionCallback(this, firebaseUser, callback));
		} else {
			// The caller's callback is passed straight on here, with no refresh-specific wrapper
			// in this branch.
			requestAccountLink(new UserRequest(firebaseUser, null), callback);
		}
	}

	/**
	 * Delete a user's account
	 *
	 * @param deleteUserRequest The request object with user's credential and account info.
	 * @param callback          The callback to receive the response.
	 */
	public final void deleteUserAccount(Context context, CredentialRequest deleteUserRequest, ClientCallback callback) {
		Preconditions.checkNotNull(deleteUserRequest);
		Preconditions.checkNotNull(callback);
		this.client.sendCredentialRequest(null, deleteUserRequest, new DeleteAccountCallback(this, callback));
	}

	/**
	 * Forwards the request unchanged; both arguments must be non-null.
	 */
	public final void sendTokenRequest(TokenRequest tokenRequest, ClientCallback callback) {
		Preconditions.checkNotNull(tokenRequest);
		Preconditions.checkNotNull(callback);
		this.client.sendTokenRequest(tokenRequest, new TokenRequestCallback(this, callback));
	}

	/**
	 * Sends a request to the server to exchange a token.
	 *
	 * @param tokenExchangeRequest The request to be exchanged
	 * @param callback             The callback to be called when the response comes back.
	 */
	public final void exchangeToken(TokenExchangeRequest tokenExchangeRequest, ClientCallback callback) {
		Preconditions.checkNotNull(tokenExchangeRequest);
		Preconditions.checkNotNull(callback);
		this.client.exchangeToken(tokenExchangeRequest, new ExchangeTokenCallback(this, callback));
	}

	/**
	 * Sends a request to the server to update the email address of a user.
	 *
	 * @param idToken  A token for the user.
	 * @param newEmail The email address to change.
	 * @param callback The callback to call back with the response.
	 */
	public final void updateEmailAddress(String idToken, String newEmail, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotEmpty(newEmail);
		Preconditions.checkNotNull(callback);
		fetchAccessToken(idToken, new UpdateEmailCallback(this, newEmail, callback));
	}

	/**
	 * Requests a password reset for the email provided.
	 *
	 * @param email    The account to send the verification request to.
	 * @param callback The callback to receive the response.
	 */
	public final void sendPasswordResetEmail(String email, ClientCallback callback) {
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotNull(callback);
		fetchAccessToken(email, new PasswordResetCallback(this, callback));
	}

	/**
	 * Looks up the providers for the given email.
	 *
	 * @param email      The email to look up.
	 * @param requestUri The token string to fetch the access token from.
	 * @param callback   The callback that will receive the response.
	 */
	public final void getProvidersForEmail(String email, String requestUri, ClientCallback callback) {
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotEmpty(requestUri);
		Preconditions.checkNotNull(callback);

		this.fetchAccessToken(requestUri, new ProvidersForEmailCallback(this, email, callback));
	}


	/**
	 * Updates the profile information for a FirebaseUser.
	 *
	 * @param idToken     A token for the user.
	 * @param request     The profile change request.
	 * @param callback The callback that will receive the response.
	 */
	public final void updateUserProfile(String idToken, UserProfileChangeRequest request, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(request);
		Preconditions.checkNotNull(callback);
		fetchAccessToken(idToken, new UpdateUserProfileCallback(this, request, callback));
	}

	/**
	 * Sends a request to the server to link phone MFA to an account.
	 *
	 * @param request  The MFA request.
	 * @param callback The callback that will receive the response.
	 */
	public final void linkPhoneMfa(MfaRequest request, ClientCallback callback) {
		// The null checks for both arguments happen inside sendMfaRequest.
		sendMfaRequest(request, callback);
	}

	/**
	 * Returns whether a user's email is verified.
	 *
	 * @param idToken  A token for the user.
	 * @param callback The callback to receive the response.
	 */
	public final void confirmEmailVerification(String idToken, @Nullable String emailToken, ClientCallback callback) {
		Preconditions.checkNotEmpty(idToken);
		Preconditions.checkNotNull(callback);
		VerifyRequest request = new VerifyRequest();
		request.setIdToken(idToken);
		// emailToken may be null and is set as given.
		request.setEmailToken(emailToken);

		this.client.verify(request, new ConfirmEmailVerificationCallback(this, callback));
	}

	/**
	 * Signs in with an email and password.
	 *
	 * @param email    The email for the account.
	 * @param password The password for the account.
	 * @param callback The callback to receive the response.
	 */
	public final void signInWithEmailAndPassword(String email, String password, ClientCallback callback) {
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotEmpty(password);
		Preconditions.checkNotNull(callback);

		fetchAccessToken(email, new EmailPasswordSignInCallback(this, password, callback));
	}

	/**
	 * Creates an account in the server with an email and password.
	 *
	 * @param email    The email for the account to be created.
	 * @param password The password for the account to be created.
	 * @param callback The callback to receive the response.
	 */
	public final void createUserWithEmail(String email, String password, ClientCallback callback) {
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotEmpty(password);
		Preconditions.checkNotNull(callback);
		fetchAccessToken(email, new CreateUserCallback(this, password, callback));
	}

	/**
	 * Initiates the 'passwordless' sign-in workflow.
	 *
	 * @param oobCode  The sign-in code sent to the email address.
	 * @param email    The email address to which a sign in link will be sent.
	 * @param callback The callback to be called when the response comes back.
	 */
	public final void signInWithEmailLink(String email, @Nullable String oobCode, ClientCallback callback) {
		Preconditions.checkNotEmpty(email);
		Preconditions.checkNotNull(callback);
		// The argument order differs from updateProfile: email comes first, oobCode last, with
		// null between them.
		EmailRequest request = new EmailRequest(email, null, oobCode);
		this.client.sendEmailRequest(request, new EmailLinkSignInCallback(this, callback));
	}

	/**
	 * Goes on with a sign-in that still needs a second factor: the account of the response's ID
	 * token goes to the callback as its user.
	 */
	final void handleMfaSignIn(SignInResponse response, AuthCallback callback, ResponseListener listener) {
		this.client.requestStsToken(new StsTokenRequest(response.getIdToken()), new AuthCallbackWrapper(this, callback));
	}
}
