/*
 * Signs a user in with a phone credential through the auth service and turns the reply into an
 * AuthResult. The constructor rejects a null credential and packs it, with an optional tenant id,
 * into a PhoneRequest. createTaskApiCall issues signInWithPhoneNumber with that request, and
 * doExecute builds the user from the inherited app and details fields.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;

@androidx.annotation.VisibleForTesting
final class SignInWithPhoneNumberCall extends AuthApiCall<com.google.firebase.auth.AuthResult, com.google.firebase.auth.internal.UserStateListener> {
   private final PhoneRequest request;

   public SignInWithPhoneNumberCall(com.google.firebase.auth.PhoneAuthCredential credential, @Nullable String tenantId) {
      super(2);
      Preconditions.checkNotNull(credential);
      this.request = new PhoneRequest(credential, tenantId);
   }

   @Override
   public final void doExecute() {
      com.google.firebase.auth.internal.DefaultFirebaseUser user = UserFactory.createUser(this.app, this.details);
      // This call runs before setResult. Moving it after setResult would deliver the AuthResult
      // before the user update is reported to resultCallback.
      this.resultCallback.onUserUpdated(this.tokenInfo, user);
      super.setResult(new com.google.firebase.auth.internal.DefaultAuthResult(user));
   }

   @Override
   public final TaskApiCall<AuthServiceClient, com.google.firebase.auth.AuthResult> createTaskApiCall() {
      return TaskApiCall.<AuthServiceClient, com.google.firebase.auth.AuthResult>builder().run((client, taskSource) -> {
         this.taskListener = new TaskCompletionListener<>(this, taskSource);
         client.getAuthService().signInWithPhoneNumber(this.request, this.stubCallback);
      }).build();
   }

   @Override
   public final String getMethodName() {
      return "signInWithPhoneNumber";
   }
}
