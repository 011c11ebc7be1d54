/*
 * Carries a cached token state and a user id across a Parcel as SafeParcel fields 1 and 2. The
 * creator named in the class annotation, exposed as CREATOR, turns such a parcel back into this
 * object.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "UnenrollMfaAidlRequestCreator")
public final class UnenrollMfaAidlRequest extends AbstractSafeParcelable {
   public static final Parcelable.Creator<UnenrollMfaAidlRequest> CREATOR = new UnenrollMfaAidlRequestCreator();
   /**
    * This id, the id passed to writeString in writeToParcel and the constructor's Param id must
    * all stay equal, because values travel in the parcel keyed by id.
    */
   @SafeParcelable.Field(getter = "getCachedTokenState",id = 1)
   private final String cachedTokenState;
   @SafeParcelable.Field(getter = "getUid",id = 2)
   private final String uid;

   @SafeParcelable.Constructor
   public UnenrollMfaAidlRequest(@SafeParcelable.Param(id = 1) String cachedTokenState, @SafeParcelable.Param(id = 2) String uid) {
      this.cachedTokenState = cachedTokenState;
      this.uid = uid;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The incoming flags value is dropped; the slot holds the value from beginObjectHeader, which finishObjectHeader
      // takes back.
      flags = SafeParcelWriter.beginObjectHeader(dest);
      // With the last argument false, a null value writes no field at all instead of a null
      // marker.
      SafeParcelWriter.writeString(dest, 1, this.cachedTokenState, false);
      SafeParcelWriter.writeString(dest, 2, this.uid, false);
      SafeParcelWriter.finishObjectHeader(dest, flags);
   }

   public final String getUid() {
      return this.uid;
   }

   public final String getCachedTokenState() {
      return this.cachedTokenState;
   }
}
