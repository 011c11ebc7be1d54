/*
 * Rebuilds a CachedStateAidlRequest from a SafeParcel-encoded Parcel by reading the single string
 * field with id 1 and passing over every other field.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CachedStateAidlRequestCreator implements Parcelable.Creator<CachedStateAidlRequest> {
   @Override
   public final CachedStateAidlRequest createFromParcel(Parcel source) {
      int end = SafeParcelReader.validateObjectHeader(source);

      String cachedState = null;
      // validateObjectHeader returns the offset where this object ends, and the loop reads field
      // headers until the position reaches it. If field 1 appears twice, the later value wins.
      while (source.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(source);
         // Only field 1 is known; anything else is skipped.
         if (SafeParcelReader.getFieldId(header) != 1) {
            SafeParcelReader.skipUnknownField(source, header);
            continue;
         }
         cachedState = SafeParcelReader.createString(source, header);
      }

      SafeParcelReader.ensureAtEnd(source, end);
      // A parcel that has no field 1 yields a request whose state is null.
      return new CachedStateAidlRequest(cachedState);
   }

   @Override
   public final CachedStateAidlRequest[] newArray(int size) {
      return new CachedStateAidlRequest[size];
   }
}
