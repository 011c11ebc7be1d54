/*
 * Checks AuthRequestClient against a SignInBackend over an in-memory AccountStore. The client's
 * AuthClient is a dynamic proxy that logs each method name to sent before forwarding the call to
 * the backend, so tests can tell whether any request went out and whether one was a refresh.
 * Recorder gathers every callback of one call in ends, and its result() and failure() assert that
 * exactly one arrived. Assertions follow each call directly, so the tests rely on callbacks
 * arriving before the call returns. The cases cover sign-up and sign-in, one ending per public
 * call, expired-token refresh, reauthentication, credential failures, null optional arguments, the
 * second-factor branch and input rejection.
 */
package app.auth.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.internal.DefaultFirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthRequestClientTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty store and an
     * empty sent log.
     */
    private final AccountStore store = new AccountStore();
    private final SignInBackend backend = new SignInBackend(store);
    private final List<String> sent = new ArrayList<>();
    private final AuthRequestClient client = new AuthRequestClient((AuthClient) Proxy.newProxyInstance(
            AuthClient.class.getClassLoader(), new Class<?>[] {AuthClient.class}, (proxy, method, args) -> {
                // The name is logged before forwarding, so a call counts as sent even if the
                // backend then fails. Method.invoke wraps a backend exception in
                // InvocationTargetException, which reaches the client as an
                // UndeclaredThrowableException unless AuthClient declares it.
                sent.add(method.getName());
                return method.invoke(backend, args);
            }));

    /** Records how a call ended. */
    private static final class Recorder implements ClientCallback, AuthCallback {
        final List<Object> ends = new ArrayList<>();
        /**
         * Latest token from onTokenRefreshed; kept apart from ends, so a refresh never counts as
         * the end of a call.
         */
        StsToken progress;

        @Override
        public void onTokenRefreshed(StsToken token) {
            progress = token;
        }

        @Override
        public void onSuccess(SignInResult result) {
            ends.add(result);
        }

        @Override
        public void onFailure(Status status) {
            ends.add(status);
        }

        @Override
        public void onCredentialFailure(CredentialFailure failure) {
            ends.add(failure);
        }

        @Override
        public void onAuthResult(StsToken token) {
            ends.add(token);
        }

        @Override
        public void onUserResult(UserResponse user) {
            ends.add(user);
        }

        @Override
        public void onError(Status status) {
            ends.add(status);
        }

        /**
         * Asserts exactly one ending, then casts it; if that ending is a failure, the cast throws
         * ClassCastException rather than giving an assertion message.
         */
        SignInResult result() {
            assertEquals(1, ends.size());
            return (SignInResult) ends.get(0);
        }

        /**
         * Same check for failures, returning the Status code; it only works when the single ending
         * is a Status.
         */
        int failure() {
            assertEquals(1, ends.size());
            return ((Status) ends.get(0)).getStatusCode();
        }
    }

    private SignInResult signUp(String email) {
        Recorder recorder = new Recorder();
        client.createUserWithEmail(email, "pw-" + email, recorder);
        return recorder.result();
    }

    @Test
    public void createdAccountSignsInAndAWrongPasswordFails() {
        Recorder created = new Recorder();
        client.createUserWithEmail("ada@example.com", "engine", created);
        Recorder signedIn = new Recorder();
        client.signInWithEmailAndPassword("ada@example.com", "engine", signedIn);
        Recorder refused = new Recorder();
        client.signInWithEmailAndPassword("ada@example.com", "wrong", refused);

        assertEquals("ada@example.com", created.result().getAccount().getEmail());
        // The token passed to onTokenRefreshed during sign-up must equal the one in the final
        // result.
        assertEquals(created.progress, created.result().getToken());
        assertEquals(created.result().getAccount().getUid(), signedIn.result().getAccount().getUid());
        assertTrue(signedIn.result().getToken().isValid());
        assertEquals(17009, refused.failure());
    }

    @Test
    public void everyPublicCallEndsInItsCallback() throws Exception {
        SignInResult ada = signUp("ada@example.com");
        // The list below passes the serialized form (token) to some calls and the bare access
        // token (access) to others.
        String token = ada.getToken().toJsonString();
        String access = ada.getToken().getAccessToken();
        client.sendSignInLinkToEmail("new@example.com", new Recorder());
        // sendSignInLinkToEmail leaves its code in the store's outbox, where signInWithTicket
        // later picks it up.
        String linkCode = store.outbox.get("new@example.com");
        DefaultFirebaseUser user = new DefaultFirebaseUser("app", ada.getAccount().getUid(), "ada@example.com", Collections.emptyList());
        AccountInfo info = new AccountInfo();
        info.setIdToken(access);
        MfaRequest mfaRequest = new MfaRequest(AuthCredential.SIGN_IN);
        mfaRequest.setCredential(new AuthCredential("password", "ada@example.com", "pw3"));
        List<Recorder> recorders = new ArrayList<>();
        // add runs inside each lambda, so recorders fill in call order and index i belongs to call
        // i: 15 is markEmailVerified and 24 is updateUserProfile. Inserting or moving a call
        // shifts these indices. The calls also change the shared account, so their order changes
        // what later calls see.
        List<Runnable> calls = List.of(
                () -> client.updateProfile(access, "ada2@example.com", null, add(recorders)),
                () -> client.linkEmailCredential(access, "ada@example.com", "pw2", add(recorders)),
                () -> client.sendSignInLink("ada@example.com", add(recorders)),
                () -> client.verifyPhoneNumber(null, new PhoneVerificationRequest("+15550100"), "verifier", add(recorders)),
                () -> client.signInAnonymously(null, new AnonymousSignInRequest(), add(recorders)),
                () -> client.sendEmailVerification(ada.getToken().getRefreshToken(), add(recorders)),
                () -> client.unlinkProvider(access, "password", add(recorders)),
                () -> client.reauthenticateWithPassword(token, "ada@example.com", "pw2", add(recorders)),
                () -> client.setAccountInfo(token, new AccountInfo(), add(recorders)),
                () -> client.signInWithIdpCredential(null, "https://app.example/cb",
                        new CredentialRequest(null, new AuthCredential("password", "ada@example.com", "pw2")), add(recorders)),
                () -> client.getUserProfile(token, add(recorders)),
                () -> client.linkWithCredential(access, new AuthCredential("password", "ada@example.com", "pw3"), add(recorders)),
                () -> client.reauthenticate(access, new AuthCredential("password", "ada@example.com", "pw3"), null, add(recorders)),
                () -> client.sendOobCode(new OobRequest("ada@example.com", OobRequest.PASSWORD_RESET, null), add(recorders)),
                () -> client.signInWithPassword(access, add(recorders)),
                () -> client.markEmailVerified(null, info, add(recorders)),
                () -> client.signInWithTicket(new TicketRequest(linkCode), add(recorders)),
                () -> client.enrollPhoneMfa(null, access, access, "work phone", add(recorders)),
                () -> client.refreshUserSession(user, add(recorders)),
                () -> client.sendTokenRequest(new TokenRequest("bob@example.com", "pw"), add(recorders)),
                () -> client.exchangeToken(new TokenExchangeRequest(ada.getToken().getRefreshToken()), add(recorders)),
                () -> client.updateEmailAddress(token, "ada3@example.com", add(recorders)),
                () -> client.sendPasswordResetEmail("ada3@example.com", add(recorders)),
                () -> client.getProvidersForEmail("ada3@example.com", "https://app.example", add(recorders)),
                () -> client.updateUserProfile(token, new UserProfileChangeRequest("Ada"), add(recorders)),
                () -> client.linkPhoneMfa(mfaRequest, add(recorders)),
                () -> client.confirmEmailVerification(access, null, add(recorders)),
                () -> client.signInWithEmailAndPassword("bob@example.com", "pw", add(recorders)),
                () -> client.signInWithEmailLink("ada4@example.com", null, add(recorders)),
                () -> client.deleteUserAccount(null, new CredentialRequest(access, null), add(recorders)));
        for (Runnable call : calls) {
            int before = sent.size();
            // Each call must send at least one request through the proxy before returning.
            call.run();
            assertTrue(sent.size() > before);
        }
        // Every one of the 30 calls ended exactly once, success or failure alike.
        for (Recorder recorder : recorders) {
            assertEquals(1, recorder.ends.size());
        }
        assertTrue(((SignInResult) recorders.get(15).ends.get(0)).getAccount().isEmailVerified());
        assertEquals("Ada", ((SignInResult) recorders.get(24).ends.get(0)).getAccount().getDisplayName());
        assertNull(store.byEmail("ada3@example.com"));
    }

    /**
     * Creates a Recorder and appends it to the list at the moment a call runs.
     */
    private static Recorder add(List<Recorder> recorders) {
        Recorder recorder = new Recorder();
        recorders.add(recorder);
        return recorder;
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheRequest() throws Exception {
        signUp("ada@example.com");
        // A zero lifetime makes issue() return a token that is already expired; restoring 3600
        // lets tokens issued by the refresh be valid.
        store.tokenLifetimeSeconds = 0;
        StsToken expired = store.issue(store.byEmail("ada@example.com"));
        store.tokenLifetimeSeconds = 3600;
        Recorder direct = new Recorder();
        // Given only the access token, the call is not refreshed and fails with 17021, while the
        // serialized token below leads to a "refresh" request and success.
        client.confirmEmailVerification(expired.getAccessToken(), null, direct);
        Recorder refreshed = new Recorder();
        client.updateUserProfile(expired.toJsonString(), new UserProfileChangeRequest("Ada"), refreshed);

        assertFalse(expired.isValid());
        assertEquals(17021, direct.failure());
        assertEquals("Ada", refreshed.result().getAccount().getDisplayName());
        assertTrue(sent.contains("refresh"));
    }

    @Test
    public void verificationFlowChecksThePasswordOfTheTokensAccount() throws Exception {
        String token = signUp("ada@example.com").getToken().toJsonString();
        Recorder right = new Recorder();
        // The right password is the one signUp derived from the email.
        client.reauthenticateWithPassword(token, "ada@example.com", "pw-ada@example.com", right);
        Recorder wrong = new Recorder();
        client.reauthenticateWithPassword(token, "ada@example.com", "guess", wrong);

        assertEquals("ada@example.com", right.result().getAccount().getEmail());
        assertEquals(17009, wrong.failure());
    }

    @Test
    public void refusedCredentialsArriveAsCredentialFailures() {
        String access = signUp("ada@example.com").getToken().getAccessToken();
        signUp("bob@example.com");
        Recorder recorder = new Recorder();
        // The credential names bob's existing account, so linking it to ada's is refused.
        client.linkWithCredential(access, new AuthCredential("password", "bob@example.com", "x"), recorder);

        CredentialFailure failure = (CredentialFailure) recorder.ends.get(0);
        assertEquals(17012, failure.getStatus().getStatusCode());
        assertEquals("bob@example.com", failure.getEmail());
        // The credential handed back in the failure has its secret cleared, so the password "x"
        // doesn't come back to the caller.
        assertNull(failure.getCredential().getSecret());
        Recorder refused = new Recorder();
        // A wrong password through the identity-provider path also arrives as a CredentialFailure,
        // not as a plain Status.
        client.signInWithIdpCredential(null, "https://app.example/cb",
                new CredentialRequest(null, new AuthCredential("password", "bob@example.com", "guess")), refused);
        assertEquals(17009, ((CredentialFailure) refused.ends.get(0)).getStatus().getStatusCode());
    }

    @Test
    public void aNullOptionalArgumentEndsInTheCallback() {
        String access = signUp("ada@example.com").getToken().getAccessToken();
        Recorder emailLink = new Recorder();
        // Null optional arguments must end in a callback, success or failure, rather than in an
        // exception.
        client.signInWithEmailLink("ada@example.com", null, emailLink);
        Recorder link = new Recorder();
        client.linkWithCredential(access, null, link);

        assertEquals("ada@example.com", emailLink.result().getAccount().getEmail());
        assertEquals(17004, link.failure());
    }

    @Test
    public void onlyASignInThatNeedsASecondFactorGoesOnToTheAccount() {
        String access = signUp("ada@example.com").getToken().getAccessToken();
        Recorder callback = new Recorder();
        // Both runs report to one Recorder, false first: ends[0] comes from the plain sign-in and
        // ends[1] from the one needing a second factor.
        for (boolean mfaRequired : new boolean[] {false, true}) {
            // AuthCallbackWithOwner is fed a hand-made SignInResponse whose id token is ada's real
            // access token, so the account lookup in the second run finds her.
            new AuthCallbackWithOwner(client, callback).onSuccess(new SignInResponse() {
                @Override
                public boolean isMfaRequired() {
                    return mfaRequired;
                }

                @Override
                public String getIdToken() {
                    return access;
                }

                @Override
                public String getRefreshToken() {
                    return "refresh";
                }

                @Override
                public Long getExpiry() {
                    return 3600L;
                }
            });
        }

        // Without a second factor the token itself is the ending; with one, the ending is ada's
        // account.
        assertEquals(access, ((StsToken) callback.ends.get(0)).getAccessToken());
        assertEquals("ada@example.com", ((AccountLookupResponse) callback.ends.get(1)).getEmail());
    }

    @Test
    public void anEmptyEmailIsRefusedBeforeAnythingIsSent() {
        Recorder recorder = new Recorder();
        // Empty emails are rejected by a thrown IllegalArgumentException before any request or
        // callback.
        assertThrows(IllegalArgumentException.class, () -> client.createUserWithEmail("", "pw", recorder));
        assertThrows(IllegalArgumentException.class, () -> client.sendOobCode(new OobRequest("", OobRequest.PASSWORD_RESET, null), recorder));
        assertTrue(sent.isEmpty());
        assertTrue(recorder.ends.isEmpty());
    }
}
