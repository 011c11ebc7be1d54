/*
 * Writes a flag int before the value, 1 for present and 0 for null, and reads it back the same
 * way, so a read must pair with a write made here.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes a nullable Parcelable behind a presence flag.
 */
final class ParcelUtil {
    private ParcelUtil() {
    }

    static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
