/*
 * Parcelable request carrying one string, the cached token state, as safe-parcel field 1;
 * writeToParcel and the creator named in the annotation must both use that id.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * A request carrying only the user's cached token state (a serialized StsToken).
 */
@SafeParcelable.Class(creator = "CachedStateAidlRequestCreator")
public final class CachedStateAidlRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CachedStateAidlRequest> CREATOR = new CachedStateAidlRequestCreator();
    @SafeParcelable.Field(getter = "getCachedState", id = 1)
    private final String cachedState;

    @SafeParcelable.Constructor
    public CachedStateAidlRequest(@SafeParcelable.Param(id = 1) String cachedState) {
        this.cachedState = cachedState;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // With writeNull false, a null state writes no field at all, and the parcel then holds
        // only the empty object header.
        SafeParcelWriter.writeString(dest, 1, this.cachedState, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public final String getCachedState() {
        return this.cachedState;
    }
}
