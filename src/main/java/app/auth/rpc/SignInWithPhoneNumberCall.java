package app.auth.rpc;

import androidx.annotation.k0;

import com.google.android.gms.common.api.internal.z;
import com.google.android.gms.common.internal.f0;

@com.google.android.gms.common.util.d0
final class SignInWithPhoneNumberCall extends AuthApiCall2<com.google.firebase.auth.i, com.google.firebase.auth.internal.w0> {
   private final PhoneRequest request;

   public SignInWithPhoneNumberCall(com.google.firebase.auth.o0 credential, @k0 String extra) {
      super(2);
      // Checked before the request is built, so a bad credential throws before anything is sent.
      f0.k(credential);
      this.request = new PhoneRequest(credential, extra);
   }

   @Override
   public final void doExecute() {
      com.google.firebase.auth.internal.n1 user = PhoneAuthHelper.createUserFromSession(this.app, this.userInfo);
      // The listener gets the token and user before setResult finishes the call.
      this.resultListener.a(this.token, user);
      super.setResult(new com.google.firebase.auth.internal.h1(user));
   }

   @Override
   public final z<AuthClient, com.google.firebase.auth.i> buildTaskCall() {
      return z.<AuthClient, com.google.firebase.auth.i>a().c((client, taskSource) -> {
         // Assigned before the service call, so the completion exists whenever the stub answers.
         this.callback = new ApiCallCompletion<>(this, taskSource);
         client.getAuthService().signInWithPhoneNumber(this.request, this.stubCallback);
      }).a();
   }

   @Override
   public final String getOperationName() {
      return "signInWithPhoneNumber";
   }
}
