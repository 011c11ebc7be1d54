/*
 * Routes the outcome of a sign-in request to an AuthCallback. A response that needs MFA goes back
 * to the owning client together with this listener. Any other success becomes an StsToken, and a
 * failure becomes a Status.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.internal.AuthErrors;

final class AuthCallbackWithOwner implements ResponseListener {
   final AuthRequestClient owner;
   final AuthCallback callback;

   @Override
   public final void onSuccess(Object result) {
      SignInResponse response = (SignInResponse)result;
      if (response.isMfaRequired()) {
         this.owner.handleMfaSignIn(response, this.callback, this);
      } else {
         // Refresh token, ID token and expiry are copied from the response, and the token type is
         // always Bearer.
         this.callback.onAuthResult(new StsToken(response.getRefreshToken(), response.getIdToken(), response.getExpiry(), "Bearer"));
      }

   }

   @Override
   public final void onFailure(@Nullable String error) {
      // Failures become a Status through AuthErrors.toStatus and end at the callback.
      Status status = AuthErrors.toStatus(error);
      this.callback.onError(status);
   }

   AuthCallbackWithOwner(AuthRequestClient owner, AuthCallback callback) {
      this.owner = owner;
      this.callback = callback;
   }
}
