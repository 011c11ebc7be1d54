package app.auth.rpc;

import com.google.android.gms.common.api.internal.TaskApiCall;
import androidx.annotation.VisibleForTesting;
import com.google.firebase.auth.internal.n1;
import com.google.firebase.auth.internal.w0;

@VisibleForTesting
final class ReloadUserCall extends AuthApiCall<Void, w0> {

	public ReloadUserCall() {
		super(2);
	}

	/**
	 * Builds the reloaded user, reports it to the callback and completes without a result.
	 */
	@Override
	public final void doExecute() {
		// The callback receives the token and the rebuilt user before setResult. The result type
		// is Void, so null is the only completion value.
		n1 user = UserFactory.createUser(app, accountInfo);
		resultCallback.a(tokenInfo, user);
		setResult(null);
	}

	@Override
	public final TaskApiCall<AuthServiceClient, Void> createTaskApiCall() {
		return TaskApiCall.<AuthServiceClient, Void>builder().run(new OperationExecutor(this)).build();
	}

	@Override
	public final String getMethodName() {
		return "reload";
	}
}
