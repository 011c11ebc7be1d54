/*
 * Rebuilds a StartMfaPhoneNumberEnrollmentRequest from a Parcel in the SafeParcelable layout. It
 * reads field headers up to the object's end, stores each known id in a local, and passes all nine
 * locals to the constructor in id order.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for {@link StartMfaPhoneNumberEnrollmentRequest}: ids 1 to 9; fields missing from the parcel keep their defaults.
 */
public final class StartMfaPhoneNumberEnrollmentAidlRequestCreator implements Parcelable.Creator<StartMfaPhoneNumberEnrollmentRequest> {
  @Override
  public final StartMfaPhoneNumberEnrollmentRequest createFromParcel(Parcel in) {
    int length = SafeParcelReader.validateObjectHeader(in);
    String idToken = null;
    String phoneNumber = null;
    String localeHeader = null;
    // Absent fields keep Java defaults: 0 for the timeout, false for the three flags and null for
    // the strings.
    long timeoutInSeconds = 0L;
    boolean forceNewSmsVerificationSession = false;
    boolean requireSmsVerification = false;
    String safetyNetToken = null;
    String recaptchaToken = null;
    boolean isGooglePlayServicesAvailable = false;
    // Fields may arrive in any order; each header's id picks the local to set, and a repeated id
    // overwrites the earlier value.
    while (in.dataPosition() < length) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          idToken = SafeParcelReader.createString(in, header);
          break;
        case 2:
          phoneNumber = SafeParcelReader.createString(in, header);
          break;
        case 3:
          localeHeader = SafeParcelReader.createString(in, header);
          break;
        case 4:
          timeoutInSeconds = SafeParcelReader.readLong(in, header);
          break;
        case 5:
          forceNewSmsVerificationSession = SafeParcelReader.readBoolean(in, header);
          break;
        case 6:
          requireSmsVerification = SafeParcelReader.readBoolean(in, header);
          break;
        case 7:
          safetyNetToken = SafeParcelReader.createString(in, header);
          break;
        case 8:
          recaptchaToken = SafeParcelReader.createString(in, header);
          break;
        case 9:
          isGooglePlayServicesAvailable = SafeParcelReader.readBoolean(in, header);
          break;
        // Unknown ids are skipped, so the parcel can carry fields this reader does not know.
        default:
          SafeParcelReader.skipUnknownField(in, header);
      }
    }
    // Fails if reading did not end exactly at the object's end.
    SafeParcelReader.ensureAtEnd(in, length);
    // The arguments follow ids 1 to 9, so the constructor's parameter order must stay the same.
    return new StartMfaPhoneNumberEnrollmentRequest(idToken, phoneNumber, localeHeader, timeoutInSeconds, forceNewSmsVerificationSession, requireSmsVerification, safetyNetToken, recaptchaToken, isGooglePlayServicesAvailable);
  }

  @Override
  public final StartMfaPhoneNumberEnrollmentRequest[] newArray(int size) {
    return new StartMfaPhoneNumberEnrollmentRequest[size];
  }
}
