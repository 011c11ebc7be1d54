/*
 * Reloads a user. createTaskApiCall wraps this call in an OperationExecutor, which sends the token
 * request. doExecute builds the user from the app and details and passes it with the token info to
 * the result callback before completing with a null result.
 */
package app.auth.rpc;

import com.google.android.gms.common.api.internal.TaskApiCall;
import androidx.annotation.VisibleForTesting;
import com.google.firebase.auth.internal.DefaultFirebaseUser;
import com.google.firebase.auth.internal.UserStateListener;

@VisibleForTesting
final class ReloadUserCall extends AuthApiCall<Void, UserStateListener> {

	public ReloadUserCall() {
		super(2);
	}

	/**
	 * Builds the reloaded user, reports it to the callback and completes without a result.
	 */
	@Override
	public final void doExecute() {
		DefaultFirebaseUser user = UserFactory.createUser(app, details);
		resultCallback.onUserUpdated(tokenInfo, user);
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
