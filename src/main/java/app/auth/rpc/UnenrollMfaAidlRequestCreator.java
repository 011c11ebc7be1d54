/*
 * Rebuilds an UnenrollMfaAidlRequest from a Parcel in the SafeParcelable layout, reading the token
 * state from id 1 and the uid from id 2.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for {@link UnenrollMfaAidlRequest}: fields missing from the parcel stay null.
 */
public final class UnenrollMfaAidlRequestCreator implements Parcelable.Creator<UnenrollMfaAidlRequest> {
  @Override
  public final UnenrollMfaAidlRequest createFromParcel(Parcel in) {
    int length = SafeParcelReader.validateObjectHeader(in);
    String cachedTokenState = null;
    String uid = null;
    while (in.dataPosition() < length) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          cachedTokenState = SafeParcelReader.createString(in, header);
          break;
        case 2:
          uid = SafeParcelReader.createString(in, header);
          break;
        default:
          // Other ids are skipped, and a repeated id keeps the last value read.
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    // Throws if reading did not stop exactly at the end that validateObjectHeader reported.
    SafeParcelReader.ensureAtEnd(in, length);
    return new UnenrollMfaAidlRequest(cachedTokenState, uid);
  }

  @Override
  public final UnenrollMfaAidlRequest[] newArray(int size) {
    return new UnenrollMfaAidlRequest[size];
  }
}
