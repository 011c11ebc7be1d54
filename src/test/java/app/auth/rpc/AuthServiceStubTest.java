/*
 * Drives LocalAuthService directly through Binder transactions and checks that each request code
 * is sent to the right handler. Each request parcel is built in the order the stub reads it:
 * interface token, then the parcelable request, then a callback binder. The test and the service
 * share one AccountStore, so accounts and tokens created here are the ones the handlers check. The
 * first test sends three codes with three kinds of callbacks: a local stub, none, and a forwarding
 * binder that stands for another process. The second test checks that codes with no handler report
 * false.
 */
package app.auth.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.SignInMethodQueryResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceStubTest {
    /**
     * Shared with the service, so accounts made here and the results checked later live in the
     * same store the handlers use.
     */
    private final AccountStore store = new AccountStore();
    private final LocalAuthService service = new LocalAuthService(store);

    /**
     * The reply parcel is fresh and never read back, so only the handled flag that transact
     * returns is checked.
     */
    private boolean transact(int code, Parcelable request, IBinder callbacks) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(AuthService.DESCRIPTOR);
        ParcelUtil.writeParcelable(data, request);
        // Null is accepted here: the change-password transaction below passes no callbacks and
        // still changes the password.
        data.writeStrongBinder(callbacks);
        return service.transact(code, data, Parcel.obtain(), 0);
    }

    /**
     * Gives the call a listener that completes the returned source, so any answer that reaches the
     * call's stubCallback shows up as the task's result or exception.
     */
    private static TaskCompletionSource<SignInMethodQueryResult> bind(FetchSignInMethodsCall call) {
        TaskCompletionSource<SignInMethodQueryResult> source = new TaskCompletionSource<>();
        call.taskListener = new TaskCompletionListener<>(call, source);
        return source;
    }

    @Test
    public void aHandledCodeReachesItsHandlerWithTheRequestAndCallbacks() throws Exception {
        AccountStore.Account ada = store.create("ada@example.com", "engine");
        // The issued token is sent as JSON state; the change-password and unenroll requests carry
        // it to identify ada.
        String tokenState = store.issue(ada).toJsonString();
        FetchSignInMethodsCall local = new FetchSignInMethodsCall("ada@example.com", null);
        TaskCompletionSource<SignInMethodQueryResult> localResult = bind(local);
        FetchSignInMethodsCall remote = new FetchSignInMethodsCall("ada@example.com", null);
        TaskCompletionSource<SignInMethodQueryResult> remoteResult = bind(remote);
        // A binder of "another process": answers reach it as transactions, sent by AuthCallbacksProxy.
        Binder remoteBinder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passes each incoming transaction unchanged to the remote call's stub binder, so
                // the answer arrives as a parcel rather than as a direct method call.
                return remote.stubCallback.asBinder().transact(code, data, reply, flags);
            }
        };

        assertTrue(transact(109, new EmailRequest("ada@example.com", null), local.stubCallback.asBinder()));
        assertTrue(transact(106, new ChangePasswordAidlRequest(tokenState, "new-pw"), null));
        // Unenrolling a factor id that does not exist is refused, and the refusal has to travel
        // through the forwarding binder.
        assertTrue(transact(131, new UnenrollMfaAidlRequest(tokenState, "no-such-factor"), remoteBinder));

        assertEquals(List.of("password"), localResult.getTask().getResult().getSignInMethods());
        // Ada can only sign in with the new password if the change reached the shared store.
        assertEquals(ada, store.signIn("ada@example.com", "new-pw"));
        // The refusal's status code survives its trip through a transaction as an ApiException on
        // the remote task.
        assertEquals(17499, ((ApiException) remoteResult.getTask().getException()).getStatusCode());
    }

    @Test
    public void aCodeWithoutAHandlerReturnsFalse() throws Exception {
        // Both requests are well formed, so a false result comes from the code alone and not from
        // a bad parcel.
        assertFalse(transact(110, new CachedStateAidlRequest("{}"), null));
        assertFalse(transact(136, new CachedStateAidlRequest("{}"), null));
    }
}
