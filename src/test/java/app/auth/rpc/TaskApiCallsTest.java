/*
 * Runs the auth API calls end to end through a GoogleApi client that Robolectric binds to a
 * LocalAuthService, so every call crosses the service's Binder interface. bindService registers
 * the service for binding before each test. run fills in the call's app name and result callback,
 * submits its task call, and pumps the main looper until the task completes. The result callback
 * records each signed-in user in order, and the first test uses those entries to compare uids and
 * tokens across calls. The second test checks that a refused sign-in fails its task with a status.
 */
package app.auth.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.DefaultFirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskApiCallsTest {
    private final AccountStore store = new AccountStore();
    /**
     * Users handed to the result callback, in the order the calls signed them in.
     */
    private final List<DefaultFirebaseUser> signedIn = new ArrayList<>();
    private GoogleApi<AuthApiOptions> authApi;

    @Before
    public void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this mapping Robolectric would have no service to hand the client when it binds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocalAuthService.class), new LocalAuthService(store));
        authApi = new GoogleApi<AuthApiOptions>(app,
                new Api<AuthApiOptions>("Auth.API", new FirebaseAuthClientFactory(), new Api.ClientKey<>()),
                new AuthApiOptions(LocalAuthService.ACTION), GoogleApi.Settings.DEFAULT_SETTINGS) { };
    }

    /** Runs the call on the auth API's client and waits for its task. */
    private <T> Task<T> run(AuthApiCall<T, com.google.firebase.auth.internal.UserStateListener> call) throws InterruptedException {
        call.app = "app";
        // Stores the issued token on the user before recording it, so later assertions can compare
        // access tokens.
        call.resultCallback = (token, user) -> {
            ((DefaultFirebaseUser) user).setToken(token);
            signedIn.add((DefaultFirebaseUser) user);
        };
        // doRead only queues the call; the answer comes back through the main looper, which is why
        // the loop below is needed.
        Task<T> task = authApi.doRead(call.createTaskApiCall());
        // Up to 500 rounds of idling with 10 ms pauses, about five seconds in all, before the
        // completion check fails the test.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(task.isComplete());
        return task;
    }

    @Test
    public void eachCallCompletesWithTheServicesAnswer() throws Exception {
        // Creating the user records it as signedIn entry 0, and the sign-in on the next line
        // records entry 1.
        AuthResult created = run(new CreateUserWithEmailTask("ada@example.com", "engine", null)).getResult();
        AuthResult signedInAgain = run(new SignInWithEmailTask("ada@example.com", "engine", null)).getResult();
        List<String> methods = run(new FetchSignInMethodsCall("ada@example.com", null)).getResult().getSignInMethods();
        ReloadUserCall reload = new ReloadUserCall();
        // The user from the second sign-in; reloading it records a new entry 2.
        reload.user = signedIn.get(1);
        run(reload).getResult();
        AuthResult phone = run(new SignInWithPhoneNumberCall(
                new PhoneAuthCredential("+15550100", store.sendCode("+15550100", "PHONE")), null)).getResult();

        assertEquals("ada@example.com", created.getUser().getEmail());
        assertEquals(created.getUser().getUid(), signedInAgain.getUser().getUid());
        assertEquals(List.of("password"), methods);
        assertEquals(created.getUser().getUid(), signedIn.get(2).getUid());
        // Reloading keeps the access token from the sign-in rather than issuing a new one.
        assertEquals(signedIn.get(1).getAccessToken(), signedIn.get(2).getAccessToken());
        assertEquals(List.of("phone"), ((DefaultFirebaseUser) phone.getUser()).getProviders());
    }

    @Test
    public void aRefusedCallFailsItsTaskWithTheStatus() throws Exception {
        run(new CreateUserWithEmailTask("ada@example.com", "engine", null));
        Task<AuthResult> task = run(new SignInWithEmailTask("ada@example.com", "wrong", null));
        // A wrong password fails the task with an ApiException that carries the service's status
        // code.
        assertEquals(17009, ((ApiException) task.getException()).getStatusCode());
    }
}
