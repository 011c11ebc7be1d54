/*
 * Reads a ChangePasswordAidlRequest from a safe-parcel: it walks the field headers up to the
 * object's end, taking field 1 as the cached token state and field 2 as the password, skips other
 * ids, and builds the request from what it found.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for {@link ChangePasswordAidlRequest}: fields missing from the parcel stay null.
 */
public final class ChangePasswordAidlRequestCreator implements Parcelable.Creator<ChangePasswordAidlRequest> {
  @Override
  public final ChangePasswordAidlRequest createFromParcel(Parcel in) {
    int length = SafeParcelReader.validateObjectHeader(in);
    String cachedState = null;
    String password = null;
    // A field absent from the parcel leaves its variable null; a parcel holding only field 2
    // yields a request with a null cached state.
    while (in.dataPosition() < length) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          cachedState = SafeParcelReader.createString(in, header);
          break;
        case 2:
          password = SafeParcelReader.createString(in, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    // Fails the read unless the position is exactly at the object's end.
    SafeParcelReader.ensureAtEnd(in, length);
    return new ChangePasswordAidlRequest(cachedState, password);
  }

  @Override
  public final ChangePasswordAidlRequest[] newArray(int size) {
    return new ChangePasswordAidlRequest[size];
  }
}
