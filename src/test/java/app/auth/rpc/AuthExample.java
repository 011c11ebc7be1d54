/*
 * Runs two sign-in paths against one shared AccountStore and prints each outcome instead of
 * asserting. First, AuthRequestClient calls backed by SignInBackend report through Printer: an
 * account is created, signed into, then refused with a wrong password. Then LocalAuthService is
 * registered with Robolectric so that binding to its component reaches it, and a GoogleApi is
 * built over an auth Api. A SignInWithEmailTask is run through doRead while the main looper is
 * idled until the task completes. Because the store is shared, the task signs into the account
 * created in the first part.
 */
package app.auth.rpc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.DefaultFirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How a caller uses the library, against the sign-in stand-ins: create an account and sign in
 * through AuthRequestClient, then sign in once more with a task call run on the auth API's client.
 * Run: mvn -q test -Dtest=AuthExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AuthExample {
    @Test
    public void run() throws Exception {
        AccountStore store = new AccountStore();
        AuthRequestClient client = new AuthRequestClient(new SignInBackend(store));
        client.createUserWithEmail("ada@example.com", "analytical-engine", new Printer("createUserWithEmail"));
        client.signInWithEmailAndPassword("ada@example.com", "analytical-engine", new Printer("signInWithEmailAndPassword"));
        client.signInWithEmailAndPassword("ada@example.com", "wrong password", new Printer("signInWithEmailAndPassword (wrong password)"));

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands back the given LocalAuthService whenever this ComponentName is bound,
        // keeping the service in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocalAuthService.class), new LocalAuthService(store));
        GoogleApi<AuthApiOptions> authApi = new GoogleApi<AuthApiOptions>(app,
                new Api<AuthApiOptions>("Auth.API", new FirebaseAuthClientFactory(), new Api.ClientKey<>()),
                new AuthApiOptions(LocalAuthService.ACTION), GoogleApi.Settings.DEFAULT_SETTINGS) { };
        SignInWithEmailTask call = new SignInWithEmailTask("ada@example.com", "analytical-engine", null);
        call.app = "example-app";
        // The callback puts the issued token on the returned user; the final print reports it as
        // "token kept".
        call.resultCallback = (token, user) -> ((DefaultFirebaseUser) user).setToken(token);
        Task<AuthResult> task = authApi.doRead(call.createTaskApiCall());
        // At most 500 rounds of idling the main looper, so work posted to it runs, and sleeping 10
        // ms; if the task is still pending afterwards, getResult throws.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DefaultFirebaseUser user = (DefaultFirebaseUser) task.getResult().getUser();
        System.out.println("task " + call.getMethodName() + " (app " + user.getApp() + "): uid=" + user.getUid() + " email=" + user.getEmail()
                + " providers=" + user.getProviders() + " token kept=" + user.hasRefreshToken());
    }

    /**
     * Prints how each call ended, prefixed by the call's label; token refreshes print nothing.
     */
    private static final class Printer implements ClientCallback {
        private final String call;

        Printer(String call) {
            this.call = call;
        }

        @Override
        public void onTokenRefreshed(StsToken token) {
        }

        @Override
        public void onSuccess(SignInResult result) {
            AccountLookupResponse account = result.getAccount();
            System.out.println(call + ": uid=" + account.getUid() + " email=" + account.getEmail()
                    + " providers=" + account.getProviders() + " token valid=" + result.getToken().isValid());
        }

        @Override
        public void onFailure(Status status) {
            System.out.println(call + ": failed " + status.getStatusCode() + " " + status.getStatusMessage());
        }

        @Override
        public void onCredentialFailure(CredentialFailure failure) {
            // Credential failures are printed like any other failure, from their wrapped Status.
            onFailure(failure.getStatus());
        }
    }
}
