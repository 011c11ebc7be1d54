package app.auth.rpc;

import androidx.annotation.k0;

import com.google.android.gms.common.api.internal.z;
import com.google.android.gms.common.internal.f0;

@com.google.android.gms.common.util.d0
final class FetchSignInMethodsCall extends AuthApiCall2<com.google.firebase.auth.x0, com.google.firebase.auth.internal.w0> {
   private final EmailRequest request;

   public FetchSignInMethodsCall(String email, @k0 String extra) {
      super(3);
      // Checked before the request is built, so a bad email throws before anything is sent.
      f0.h(email, "email cannot be null or empty");
      this.request = new EmailRequest(email, extra);
   }

   @Override
   public final void doExecute() {
      super.setResult(new com.google.firebase.auth.internal.n(signInMethodsResponse.getSignInMethods()));
   }

   @Override
   public final z<AuthClient, com.google.firebase.auth.x0> buildTaskCall() {
      return z.<AuthClient, com.google.firebase.auth.x0>a().c((client, taskSource) -> {
         // Assigned before the service call, so the completion exists whenever the stub answers.
         this.callback = new ApiCallCompletion<>(this, taskSource);
         client.getAuthService().fetchSignInMethodsForEmail(this.request, this.stubCallback);
      }).a();
   }

   @Override
   public final String getOperationName() {
      // Returns a fixed name for every call.
      return "fetchSignInMethodsForEmail";
   }
}
