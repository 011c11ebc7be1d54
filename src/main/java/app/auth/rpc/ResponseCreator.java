/*
 * Rebuilds a ResponseParcel from a SafeParcelable-format Parcel. It reads field headers until the
 * object's end offset, takes field 1 as the cached token state and field 2 as a ResponseDetails,
 * and passes both to the constructor.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResponseCreator implements Parcelable.Creator<ResponseParcel> {
    @Override
    public final ResponseParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String cachedTokenState = null;
        // Both values start null, so a field absent from the Parcel reaches the constructor as
        // null.
        ResponseDetails details = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    cachedTokenState = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    details = SafeParcelReader.createParcelable(parcel, header, ResponseDetails.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their encoded length, so a Parcel carrying extra
                    // fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end offset the header declared.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResponseParcel(cachedTokenState, details);
    }

    @Override
    public final ResponseParcel[] newArray(int size) {
        return new ResponseParcel[size];
    }
}
