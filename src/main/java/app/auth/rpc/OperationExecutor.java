package app.auth.rpc;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.u;

public final class OperationExecutor implements u {
	public final Operation operation;

	public OperationExecutor(Operation operation) {
		this.operation = operation;
	}

	@Override
	public final void a(Object clientObject, Object completionSource) throws RemoteException {
		AuthApiCall<?, ?> method = this.operation;
		AuthServiceClient client = ((AuthServiceClient) clientObject);
		c.a.b.b.m.m<?> taskCompletionSource = ((c.a.b.b.m.m) completionSource);
		// Replaced on every execution, so the operation's listener is always bound to this call's
		// completion source before the request goes out.
		method.taskListener = new TaskCompletionListener(method, taskCompletionSource);
		client.getService().sendUserTokenRequest(new UserTokenRequest(method.user.w2()), method.serviceCallback);
	}
}
