/*
 * Carries a cached state string and a new password across a Parcel as SafeParcel fields 1 and 2.
 * The creator named in the class annotation, exposed as CREATOR, reads such a parcel back into
 * this object.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "ChangePasswordAidlRequestCreator")
public final class ChangePasswordAidlRequest extends AbstractSafeParcelable {
   public static final Parcelable.Creator<ChangePasswordAidlRequest> CREATOR = new ChangePasswordAidlRequestCreator();
   /**
    * Keep this id equal to the id passed to writeString in writeToParcel and to the constructor's
    * Param id. The parcel stores each value under its id, and the reading side pairs values with
    * fields by that id.
    */
   @SafeParcelable.Field(getter = "getCachedState",id = 1)
   private final String cachedState;
   @SafeParcelable.Field(getter = "getPassword",id = 2)
   private final String password;

   @SafeParcelable.Constructor
   public ChangePasswordAidlRequest(@SafeParcelable.Param(id = 1) String cachedState, @SafeParcelable.Param(id = 2) String password) {
      this.cachedState = cachedState;
      this.password = password;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The incoming flags value is dropped; the slot holds the value from beginObjectHeader, which finishObjectHeader
      // takes back.
      flags = SafeParcelWriter.beginObjectHeader(dest);
      // Because the last argument is false, a null string is left out of the parcel entirely
      // rather than written as a null marker.
      SafeParcelWriter.writeString(dest, 1, this.cachedState, false);
      SafeParcelWriter.writeString(dest, 2, this.password, false);
      SafeParcelWriter.finishObjectHeader(dest, flags);
   }

   public final String getPassword() {
      return this.password;
   }

   public final String getCachedState() {
      return this.cachedState;
   }
}
