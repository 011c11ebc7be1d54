/*
 * Carries the auth service's answer over a Parcel as two SafeParcelable fields: the serialized
 * token state under id 1 and a nested ResponseDetails under id 2. The annotations name
 * ResponseCreator as the reading side, while writeToParcel writes the same ids by hand, so the two
 * must agree on ids and types.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * The auth service's answer: the user's token state (a serialized StsToken), when the call
 * produced one, and the account's details.
 */
@SafeParcelable.Class(creator = "ResponseCreator")
public final class ResponseParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResponseParcel> CREATOR = new ResponseCreator();
    @Nullable
    @SafeParcelable.Field(getter = "getCachedTokenState", id = 1)
    private final String cachedTokenState;
    @Nullable
    @SafeParcelable.Field(getter = "getDetails", id = 2)
    private final ResponseDetails details;

    @SafeParcelable.Constructor
    public ResponseParcel(@Nullable @SafeParcelable.Param(id = 1) String cachedTokenState,
                          @Nullable @SafeParcelable.Param(id = 2) ResponseDetails details) {
        this.cachedTokenState = cachedTokenState;
        this.details = details;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, this.cachedTokenState, false);
        // The details go in as a nested Parcelable with the caller's flags, so
        // ResponseDetails.writeToParcel lays them out inside this object's header.
        SafeParcelWriter.writeParcelable(dest, 2, this.details, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    @Nullable
    public final String getCachedTokenState() {
        return this.cachedTokenState;
    }

    @Nullable
    public final ResponseDetails getDetails() {
        return this.details;
    }
}
