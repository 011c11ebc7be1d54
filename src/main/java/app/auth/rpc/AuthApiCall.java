package app.auth.rpc;

import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.firebase.auth.FirebaseUser;

/**
 * A call to the auth service run as a task. Its remote call sends the request with stubCallback;
 * the service's answer fills tokenInfo and details and doExecute completes the task, or a
 * failure Status fails it.
 *
 * @param <ResultT>   the task's result
 * @param <CallbackT> the listener told the token and user the call produced (resultCallback)
 */
abstract class AuthApiCall<ResultT, CallbackT> {
    final AuthCallbacks stubCallback = new ServiceCallbacks();
    /** The app the user belongs to. */
    String app;
    /** The signed-in user, for calls about the current user. */
    FirebaseUser user;
    CallbackT resultCallback;
    StsToken tokenInfo;
    ResponseDetails details;
    TaskCompletionListener<ResultT> taskListener;

    /**
     * @param kind 2 for calls that sign a user in or update one, 3 for queries
     */
    AuthApiCall(int kind) {
    }

    abstract void doExecute();

    abstract TaskApiCall<AuthServiceClient, ResultT> createTaskApiCall();

    abstract String getMethodName();

    final void setResult(ResultT result) {
        taskListener.onResult(result);
    }

    private final class ServiceCallbacks extends BinderBase implements AuthCallbacks {
        ServiceCallbacks() {
            super(DESCRIPTOR);
        }

        @Override
        public void onResponse(ResponseParcel response) {
            String tokenState = response.getCachedTokenState();
            tokenInfo = tokenState == null ? null : StsToken.parse(tokenState);
            details = response.getDetails();
            doExecute();
        }

        @Override
        public void onFailure(Status status) {
            Log.w("AuthApiCall", getMethodName() + " failed: " + status);
            taskListener.onFailure(status);
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            if (code == TRANSACTION_RESPONSE) {
                onResponse(ParcelUtil.readParcelable(data, ResponseParcel.CREATOR));
            } else if (code == TRANSACTION_FAILURE) {
                onFailure(ParcelUtil.readParcelable(data, Status.CREATOR));
            } else {
                return false;
            }
            reply.writeNoException();
            return true;
        }
    }
}
