package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.u0.b_2;

public final class CachedStateAidlRequestCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel source) {
      // The loop reads fields until the data position reaches end.
      int end = b_2.i0(source);

      // Stays null if field 1 never appears; if it repeats, the last value wins.
      String cachedState = null;
      while (source.dataPosition() < end) {
         int header = b_2.X(source);
         // Only field 1 is known; anything else is skipped.
         if (b_2.O(header) != 1) {
            b_2.h0(source, header);
            continue;
         }
         cachedState = b_2.G(source, header);
      }

      b_2.N(source, end);
      return new CachedStateAidlRequest(cachedState);
   }

   @Override
   public final Object[] newArray(int size) {
      // The new array's elements are all null.
      return new CachedStateAidlRequest[size];
   }
}
