package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.internal.AuthErrors;

final class AuthCallbackWrapper implements ResponseListener {
   final AuthCallback callback;

   @Override
   public final void onSuccess(Object result) {
      // Any result other than a UserResponse throws ClassCastException here.
      UserResponse response = (UserResponse)result;
      this.callback.onUserResult(response);
   }

   @Override
   public final void onFailure(@Nullable String error) {
      // The error string goes to AuthErrors.toStatus unchanged, and the Status it returns goes to
      // onError.
      Status status = AuthErrors.toStatus(error);
      this.callback.onError(status);
   }

   AuthCallbackWrapper(AuthRequestClient client, AuthCallback callback) {
      this.callback = callback;
   }
}
