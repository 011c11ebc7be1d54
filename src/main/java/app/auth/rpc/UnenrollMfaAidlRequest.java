package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.u0.a_2;
import com.google.android.gms.common.internal.u0.c_2;
import com.google.android.gms.common.internal.u0.d_2;

@d_2.a_2(creator = "UnenrollMfaAidlRequestCreator")
public final class UnenrollMfaAidlRequest extends a_2 {
   public static final Parcelable.Creator<UnenrollMfaAidlRequest> CREATOR = new UnenrollMfaAidlRequestCreator();
   /**
    * Ids 1 and 2 must match the constructor parameters and the numbers written in writeToParcel.
    */
   @d_2.c_2(getter = "getCachedTokenState",id = 1)
   private final String cachedTokenState;
   @d_2.c_2(getter = "getUid",id = 2)
   private final String uid;

   @d_2.b_2
   public UnenrollMfaAidlRequest(@d_2.e_2(id = 1) String cachedTokenState, @d_2.e_2(id = 2) String uid) {
      this.cachedTokenState = cachedTokenState;
      this.uid = uid;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The incoming flags value is dropped; the slot holds the value from c_2.a, which c_2.b
      // takes back.
      flags = c_2.a(dest);
      c_2.Y(dest, 1, this.cachedTokenState, false);
      c_2.Y(dest, 2, this.uid, false);
      c_2.b(dest, flags);
   }

   public final String getUid() {
      return this.uid;
   }

   public final String getCachedTokenState() {
      return this.cachedTokenState;
   }
}
