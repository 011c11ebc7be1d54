/*
 * Carries the arguments for starting phone-number second-factor enrollment across a Parcel in the
 * SafeParcelable format. The constructor stores nine values in final fields, and writeToParcel
 * writes each under the same id as its constructor parameter. CREATOR, a
 * StartMfaPhoneNumberEnrollmentAidlRequestCreator, rebuilds the object on the reading side, so ids
 * on fields, parameters and writes must stay in step.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Request to start phone number enrollment.
 **/
@SafeParcelable.Class(creator = "StartMfaPhoneNumberEnrollmentAidlRequestCreator")
public final class StartMfaPhoneNumberEnrollmentRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StartMfaPhoneNumberEnrollmentRequest> CREATOR = new StartMfaPhoneNumberEnrollmentAidlRequestCreator();

    /**
     * The user's id token.
     **/
    @SafeParcelable.Field(getter = "getIdToken", id = 1)
    private final String idToken;

    /**
     * The user's phone number to enroll.
     **/
    @SafeParcelable.Field(getter = "getPhoneNumber", id = 2)
    private final String phoneNumber;

    /**
     * May be null. writeToParcel then leaves field 3 out of the Parcel.
     */
    @Nullable
    @SafeParcelable.Field(getter = "getLocaleHeader", id = 3)
    private final String localeHeader;

    /**
     * Holds the constructor's timeout argument as given; no range is enforced, so zero or negative
     * values pass through unchanged.
     */
    @SafeParcelable.Field(getter = "getTimeoutInSeconds", id = 4)
    private final long timeoutInSeconds;

    /**
     * Booleans are always written, false included, so this field is present in every Parcel.
     */
    @SafeParcelable.Field(getter = "getForceNewSmsVerificationSession", id = 5)
    private final boolean forceNewSmsVerificationSession;

    @SafeParcelable.Field(getter = "getRequireSmsVerification", id = 6)
    private final boolean requireSmsVerification;

    /**
     * May be null, in which case field 7 is omitted when parceling.
     */
    @SafeParcelable.Field(getter = "getSafetyNetToken", id = 7)
    @Nullable
    private final String safetyNetToken;

    /**
     * May be null, in which case field 8 is omitted when parceling.
     */
    @SafeParcelable.Field(getter = "getRecaptchaToken", id = 8)
    @Nullable
    private final String recaptchaToken;

    @SafeParcelable.Field(getter = "getIsGooglePlayServicesAvailable", id = 9)
    private final boolean isGooglePlayServicesAvailable;

    @SafeParcelable.Constructor
    public StartMfaPhoneNumberEnrollmentRequest(@SafeParcelable.Param(id = 1) String idToken, @SafeParcelable.Param(id = 2) String phoneNumber,
                                                @Nullable @SafeParcelable.Param(id = 3) String localeHeader, @SafeParcelable.Param(id = 4) long timeout, @SafeParcelable.Param(id = 5) boolean forceNewSmsVerificationSession,
                                                @SafeParcelable.Param(id = 6) boolean requireSmsVerification, @Nullable @SafeParcelable.Param(id = 7) String safetyNetToken,
                                                @Nullable @SafeParcelable.Param(id = 8) String recaptchaToken, @SafeParcelable.Param(id = 9) boolean isGooglePlayServicesAvailable) {
        // No value is checked here; idToken and phoneNumber, though not marked nullable, are
        // stored even if null or empty.
        this.idToken = idToken;
        this.phoneNumber = phoneNumber;
        this.localeHeader = localeHeader;
        this.timeoutInSeconds = timeout;
        this.forceNewSmsVerificationSession = forceNewSmsVerificationSession;
        this.requireSmsVerification = requireSmsVerification;
        this.safetyNetToken = safetyNetToken;
        this.recaptchaToken = recaptchaToken;
        this.isGooglePlayServicesAvailable = isGooglePlayServicesAvailable;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned offset must reach finishObjectHeader after the last field so the object's
        // length can be recorded.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, this.idToken, false);
        SafeParcelWriter.writeString(dest, 2, this.phoneNumber, false);
        SafeParcelWriter.writeString(dest, 3, this.localeHeader, false);
        // Longs and booleans are written unconditionally, so fields 4, 5, 6 and 9 are always
        // present. The string fields 1, 2, 3, 7 and 8 are dropped when null because writeNull is
        // false.
        SafeParcelWriter.writeLong(dest, 4, this.timeoutInSeconds);
        SafeParcelWriter.writeBoolean(dest, 5, this.forceNewSmsVerificationSession);
        SafeParcelWriter.writeBoolean(dest, 6, this.requireSmsVerification);
        SafeParcelWriter.writeString(dest, 7, this.safetyNetToken, false);
        SafeParcelWriter.writeString(dest, 8, this.recaptchaToken, false);
        SafeParcelWriter.writeBoolean(dest, 9, this.isGooglePlayServicesAvailable);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    /**
     * Returns the constructor's timeout argument unchanged.
     */
    public final long getTimeoutInSeconds() {
        return this.timeoutInSeconds;
    }

    public final String getIdToken() {
        return this.idToken;
    }

    @Nullable
    public final String getLocaleHeader() {
        return this.localeHeader;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Nullable
    public final String getRecaptchaToken() {
        return this.recaptchaToken;
    }

    @Nullable
    public final String getSafetyNetToken() {
        return this.safetyNetToken;
    }

    public final boolean getForceNewSmsVerificationSession() {
        return this.forceNewSmsVerificationSession;
    }

    public final boolean isGooglePlayServicesAvailable() {
        return this.isGooglePlayServicesAvailable;
    }
}
