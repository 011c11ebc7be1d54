/*
 * Reads a ProviderUserInfo from a safe-parcel object. A loop walks each field header up to the
 * object's end and copies known ids into locals. ensureAtEnd then checks the position, and the
 * seven values go to the constructor in id order.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for {@link ProviderUserInfo}: ids 2 to 8; fields missing from the parcel stay null.
 */
public final class ProviderUserInfoCreator implements Parcelable.Creator<ProviderUserInfo> {
  @Override
  public final ProviderUserInfo createFromParcel(Parcel in) {
    // Despite the name, this is the end position in the parcel, which the loop compares with
    // dataPosition.
    int length = SafeParcelReader.validateObjectHeader(in);
    String federatedId = null;
    String displayName = null;
    String photoUrl = null;
    String providerId = null;
    String rawUserInfo = null;
    String phoneNumber = null;
    String email = null;
    while (in.dataPosition() < length) {
      int header = SafeParcelReader.readHeader(in);
      // A repeated id overwrites its local, so the last value read is kept.
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          federatedId = SafeParcelReader.createString(in, header);
          break;
        case 3:
          displayName = SafeParcelReader.createString(in, header);
          break;
        case 4:
          photoUrl = SafeParcelReader.createString(in, header);
          break;
        case 5:
          providerId = SafeParcelReader.createString(in, header);
          break;
        case 6:
          rawUserInfo = SafeParcelReader.createString(in, header);
          break;
        case 7:
          phoneNumber = SafeParcelReader.createString(in, header);
          break;
        case 8:
          email = SafeParcelReader.createString(in, header);
          break;
        // Id 1 and any id above 8 are skipped by their stored size, leaving no value behind.
        default:
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    SafeParcelReader.ensureAtEnd(in, length);
    return new ProviderUserInfo(federatedId, displayName, photoUrl, providerId, rawUserInfo, phoneNumber, email);
  }

  @Override
  public final ProviderUserInfo[] newArray(int size) {
    return new ProviderUserInfo[size];
  }
}
