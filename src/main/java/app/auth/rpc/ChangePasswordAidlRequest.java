package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.u0.a_2;
import com.google.android.gms.common.internal.u0.c_2;
import com.google.android.gms.common.internal.u0.d_2;

@d_2.a_2(creator = "ChangePasswordAidlRequestCreator")
public final class ChangePasswordAidlRequest extends a_2 {
   public static final Parcelable.Creator<ChangePasswordAidlRequest> CREATOR = new ChangePasswordAidlRequestCreator();
   /**
    * Ids 1 and 2 must match the constructor parameters and the numbers written in writeToParcel.
    */
   @d_2.c_2(getter = "getCachedState",id = 1)
   private final String cachedState;
   @d_2.c_2(getter = "getPassword",id = 2)
   private final String password;

   @d_2.b_2
   public ChangePasswordAidlRequest(@d_2.e_2(id = 1) String cachedState, @d_2.e_2(id = 2) String password) {
      this.cachedState = cachedState;
      this.password = password;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The incoming flags value is dropped; the slot holds the value from c_2.a, which c_2.b
      // takes back.
      flags = c_2.a(dest);
      c_2.Y(dest, 1, this.cachedState, false);
      c_2.Y(dest, 2, this.password, false);
      c_2.b(dest, flags);
   }

   /**
    * Returns the value exactly as it was passed to the constructor.
    */
   public final String getPassword() {
      return this.password;
   }

   public final String getCachedState() {
      return this.cachedState;
   }
}
