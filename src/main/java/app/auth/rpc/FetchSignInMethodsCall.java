/*
 * Runs the fetchSignInMethodsForEmail call for one email address and turns the returned sign-in
 * methods into a SignInMethodQueryResult. The constructor checks the email and packs it into an
 * EmailRequest. createTaskApiCall sends that request to the auth service, and doExecute builds the
 * result from the inherited details field.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;

@androidx.annotation.VisibleForTesting
final class FetchSignInMethodsCall extends AuthApiCall<com.google.firebase.auth.SignInMethodQueryResult, com.google.firebase.auth.internal.UserStateListener> {
   private final EmailRequest request;

   public FetchSignInMethodsCall(String email, @Nullable String extra) {
      super(3);
      // A null or empty email throws here, before any request object is built.
      Preconditions.checkNotEmpty(email, "email cannot be null or empty");
      this.request = new EmailRequest(email, extra);
   }

   @Override
   public final void doExecute() {
      super.setResult(new com.google.firebase.auth.internal.DefaultSignInMethodQueryResult(details.getSignInMethods()));
   }

   @Override
   public final TaskApiCall<AuthServiceClient, com.google.firebase.auth.SignInMethodQueryResult> createTaskApiCall() {
      return TaskApiCall.<AuthServiceClient, com.google.firebase.auth.SignInMethodQueryResult>builder().run((client, taskSource) -> {
         // The listener tying this call to taskSource is stored before the service call is issued
         // with stubCallback.
         this.taskListener = new TaskCompletionListener<>(this, taskSource);
         client.getAuthService().fetchSignInMethodsForEmail(this.request, this.stubCallback);
      }).build();
   }

   @Override
   public final String getMethodName() {
      return "fetchSignInMethodsForEmail";
   }
}
