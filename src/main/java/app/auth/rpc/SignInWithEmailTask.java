/*
 * Runs an email-and-password sign-in as an AuthApiCall producing an AuthResult. The constructor
 * rejects an empty email or password and stores both with the tenant id in a
 * SignInWithEmailRequest. createTaskApiCall installs a TaskCompletionListener for the task source,
 * then calls signInWithEmailAndPassword on the auth service with stubCallback. doExecute builds a
 * user from app and details, reports it with tokenInfo to resultCallback, and sets the AuthResult.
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
final class SignInWithEmailTask extends AuthApiCall<AuthResult, UserStateListener> {
    @NonNull
    private final SignInWithEmailRequest request;

    public SignInWithEmailTask(String email, String password, @Nullable String tenantId) {
        super(2);
        Preconditions.checkNotEmpty(email, "email cannot be null or empty");
        Preconditions.checkNotEmpty(password, "password cannot be null or empty");
        this.request = new SignInWithEmailRequest(email, password, tenantId);
    }

    @Override
    public final void doExecute() {
        DefaultFirebaseUser user = UserFactory.createUser(this.app, this.details);
        // The listener is updated before setResult, so user state changes before the result is
        // set.
        this.resultCallback.onUserUpdated(this.tokenInfo, user);
        setResult(new DefaultAuthResult(user));
    }

    @Override
    public final TaskApiCall<AuthServiceClient, AuthResult> createTaskApiCall() {
        return TaskApiCall.<AuthServiceClient, AuthResult>builder().run((client, taskSource) -> {
            // Must be set before the service call, so a reply arriving through stubCallback has
            // the right taskSource to complete.
            this.taskListener = new TaskCompletionListener<>(this, taskSource);
            client.getAuthService().signInWithEmailAndPassword(this.request, this.stubCallback);
        }).build();
    }

    @Override
    public final String getMethodName() {
        return "signInWithEmailAndPassword";
    }
}
