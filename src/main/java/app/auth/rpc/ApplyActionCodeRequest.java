/*
 * Carries an action code and an optional tenant id across a Parcel in the SafeParcelable format.
 * The constructor fills both final fields, writeToParcel writes them under field ids 1 and 2, and
 * CREATOR, an ApplyActionCodeAidlRequestCreator, rebuilds the object on the reading side.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "ApplyActionCodeAidlRequestCreator")
public final class ApplyActionCodeRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ApplyActionCodeRequest> CREATOR = new ApplyActionCodeAidlRequestCreator();
    @Nullable
    @SafeParcelable.Field(getter = "getTenantId", id = 2)
    private final String tenantId;
    @SafeParcelable.Field(getter = "getCode", id = 1)
    private final String code;

    @SafeParcelable.Constructor
    public ApplyActionCodeRequest(@SafeParcelable.Param(id = 1) String code, @Nullable @SafeParcelable.Param(id = 2) String tenantId) {
        this.code = code;
        this.tenantId = tenantId;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The offset returned here must be handed to finishObjectHeader so the object's total
        // length can be filled in once every field is written.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, this.code, false);
        // With writeNull set to false, a null tenantId is left out of the Parcel rather than
        // written as a null entry.
        SafeParcelWriter.writeString(dest, 2, this.tenantId, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    /**
     * Gets the {@code tenantId}, if specified.
     **/
    public final String getTenantId() {
        return this.tenantId;
    }

    /**
     * Gets the {@code code}.
     **/
    public final String getCode() {
        return this.code;
    }
}
