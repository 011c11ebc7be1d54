/*
 * Runs a create-user-with-email-and-password call as an AuthApiCall whose result is an AuthResult.
 * The constructor rejects an empty email or password and bundles them with the tenant id into a
 * CreateUserRequest. createTaskApiCall hands the service work to a CreateUserCall built around
 * this task. doExecute builds a user from the app and details fields, reports it with tokenInfo to
 * resultCallback, and completes with that user wrapped in a DefaultAuthResult.
 */
package app.auth.rpc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.internal.DefaultAuthResult;
import com.google.firebase.auth.internal.DefaultFirebaseUser;
import com.google.firebase.auth.internal.UserStateListener;

@androidx.annotation.VisibleForTesting
final class CreateUserWithEmailTask extends AuthApiCall<AuthResult, UserStateListener> {
    @NonNull
    final CreateUserRequest request;

    public CreateUserWithEmailTask(String email, String password, @Nullable String tenantId) {
        super(2);
        Preconditions.checkNotEmpty(email, "email cannot be null or empty");
        Preconditions.checkNotEmpty(password, "password cannot be null or empty");
        this.request = new CreateUserRequest(email, password, tenantId);
    }

    @Override
    public final void doExecute() {
        DefaultFirebaseUser user = UserFactory.createUser(this.app, this.details);
        // onUserUpdated runs before setResult, so the listener has the new user and token before
        // the result is set.
        this.resultCallback.onUserUpdated(this.tokenInfo, user);
        setResult(new DefaultAuthResult(user));
    }

    @Override
    public final TaskApiCall<AuthServiceClient, AuthResult> createTaskApiCall() {
        return TaskApiCall.<AuthServiceClient, AuthResult>builder().run(new CreateUserCall(this)).build();
    }

    @Override
    public final String getMethodName() {
        return "createUserWithEmailAndPassword";
    }
}
