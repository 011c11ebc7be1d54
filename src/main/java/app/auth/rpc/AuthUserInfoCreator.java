/*
 * Rebuilds an AuthUserInfo from a SafeParcel-encoded Parcel by reading field headers up to the
 * object's end position, then calling the four-argument constructor. Field ids 2 to 5 map to sid,
 * profile, revision and forceRefresh, and any other id is skipped. Fields absent from the parcel
 * keep their defaults of null, null, 0 and false.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for {@link AuthUserInfo}.
 */
public final class AuthUserInfoCreator implements Parcelable.Creator<AuthUserInfo> {
  @Override
  public final AuthUserInfo createFromParcel(Parcel in) {
    // validateObjectHeader returns the end position of this object, which bounds the loop below.
    int length = SafeParcelReader.validateObjectHeader(in);
    String sid = null;
    String profile = null;
    long revision = 0L;
    boolean forceRefresh = false;
    while (in.dataPosition() < length) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          sid = SafeParcelReader.createString(in, header);
          break;
        case 3:
          profile = SafeParcelReader.createString(in, header);
          break;
        case 4:
          revision = SafeParcelReader.readLong(in, header);
          break;
        case 5:
          forceRefresh = SafeParcelReader.readBoolean(in, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    SafeParcelReader.ensureAtEnd(in, length);
    return new AuthUserInfo(sid, profile, revision, forceRefresh);
  }

  @Override
  public final AuthUserInfo[] newArray(int size) {
    return new AuthUserInfo[size];
  }
}
