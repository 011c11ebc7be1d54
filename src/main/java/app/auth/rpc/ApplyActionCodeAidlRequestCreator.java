/*
 * Rebuilds an ApplyActionCodeRequest from a safe-parcel: it reads field headers until the object's
 * end, keeping field 1 as the code and field 2 as the tenant id and skipping any other id.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for {@link ApplyActionCodeRequest}: fields missing from the parcel stay null.
 */
public final class ApplyActionCodeAidlRequestCreator implements Parcelable.Creator<ApplyActionCodeRequest> {
  @Override
  public final ApplyActionCodeRequest createFromParcel(Parcel in) {
    // The returned value is the end position of this object in the parcel, which bounds the loop
    // below.
    int length = SafeParcelReader.validateObjectHeader(in);
    String code = null;
    String tenantId = null;
    while (in.dataPosition() < length) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          code = SafeParcelReader.createString(in, header);
          break;
        case 2:
          tenantId = SafeParcelReader.createString(in, header);
          break;
        default:
          // An unknown id is skipped by its recorded size, so a parcel written with extra fields
          // still reads.
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    // Throws if reading stopped anywhere but exactly the object's end.
    SafeParcelReader.ensureAtEnd(in, length);
    return new ApplyActionCodeRequest(code, tenantId);
  }

  @Override
  public final ApplyActionCodeRequest[] newArray(int size) {
    return new ApplyActionCodeRequest[size];
  }
}
