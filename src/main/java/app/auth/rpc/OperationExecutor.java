/*
 * Performs the reload remote call for a ReloadUserCall. It sends that call's user access token in
 * a token request, and the call's stub callback receives the reply.
 */
package app.auth.rpc;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class OperationExecutor implements RemoteCall<AuthServiceClient, TaskCompletionSource<Void>> {
	public final ReloadUserCall operation;

	public OperationExecutor(ReloadUserCall operation) {
		this.operation = operation;
	}

	@Override
	public final void accept(AuthServiceClient client, TaskCompletionSource<Void> completionSource) throws RemoteException {
		// The listener is set before the request is sent, so it is tied to this completion source
		// when the reply arrives.
		this.operation.taskListener = new TaskCompletionListener<>(this.operation, completionSource);
		client.getAuthService().sendUserTokenRequest(new UserTokenRequest(this.operation.user.getAccessToken()), this.operation.stubCallback);
	}
}
