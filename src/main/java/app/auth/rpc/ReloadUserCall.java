package app.auth.rpc;

import com.google.android.gms.common.api.internal.z;
import com.google.android.gms.common.util.d0;
import com.google.firebase.auth.internal.n1;
import com.google.firebase.auth.internal.w0;

@d0
final class ReloadUserCall extends AuthApiCall<Void, w0> {

	public ReloadUserCall() {
		super(2);
	}

	/**
	 * Builds the reloaded user, reports it to the callback and completes without a result.
	 */
	@Override
	public final void handleSuccess() {
		// The callback receives the token and the rebuilt user before setResult. The result type
		// is Void, so null is the only completion value.
		n1 user = UserFactory.createUser(app, userInfo);
		callback.a(token, user);
		setResult(null);
	}

	@Override
	public final z<AuthServiceClient, Void> createTaskApiCall() {
		return z.a().c(new ReloadRemoteCall(this)).a();
	}

	@Override
	public final String getName() {
		return "reload";
	}
}
