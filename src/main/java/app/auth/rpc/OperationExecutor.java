package app.auth.rpc;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class OperationExecutor implements RemoteCall {
	public final ReloadUserCall operation;

	public OperationExecutor(ReloadUserCall operation) {
		this.operation = operation;
	}

	@Override
	public final void accept(Object clientObject, Object completionSource) throws RemoteException {
		AuthApiCall<?, ?> method = this.operation;
		AuthServiceClient client = ((AuthServiceClient) clientObject);
		TaskCompletionSource<?> taskCompletionSource = ((TaskCompletionSource) completionSource);
		// Replaced on every execution, so the operation's listener is always bound to this call's
		// completion source before the request goes out.
		method.taskListener = new TaskCompletionListener(method, taskCompletionSource);
		client.getAuthService().sendUserTokenRequest(new UserTokenRequest(method.user.getAccessToken()), method.stubCallback);
	}
}
