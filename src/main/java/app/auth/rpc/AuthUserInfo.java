/*
 * Parcelable record of a session id, a profile, a revision number and a force-refresh flag,
 * written in the safe-parcel format under field ids 2 to 5, with AuthUserInfoCreator named as its
 * reader. Values are fixed at construction and read through getters.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * A user's session id and profile at a revision; forceRefresh asks for them to be read again.
 */
@SafeParcelable.Class(creator = "AuthUserInfoCreator")
public final class AuthUserInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AuthUserInfo> CREATOR = new AuthUserInfoCreator();
    /**
     * The ids here, in the constructor parameters and in writeToParcel must agree, since a reader
     * matches fields by id rather than by order.
     */
    @SafeParcelable.Field(getter = "getSid", id = 2)
    private final String sid;
    @SafeParcelable.Field(getter = "getProfile", id = 3)
    private final String profile;
    @SafeParcelable.Field(getter = "getRevision", id = 4)
    private final long revision;
    @SafeParcelable.Field(getter = "isForceRefresh", id = 5)
    private final boolean forceRefresh;

    @SafeParcelable.Constructor
    public AuthUserInfo(@SafeParcelable.Param(id = 2) String sid, @SafeParcelable.Param(id = 3) String profile,
                        @SafeParcelable.Param(id = 4) long revision, @SafeParcelable.Param(id = 5) boolean forceRefresh) {
        this.sid = sid;
        this.profile = profile;
        this.revision = revision;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader reserves room for the object's size and finishObjectHeader fills it
        // in, so a reader can find the object's end and skip past it.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // With writeNull false, a null string is left out of the parcel instead of written as a
        // null entry, so a reader sees that field as absent.
        SafeParcelWriter.writeString(dest, 2, this.sid, false);
        SafeParcelWriter.writeString(dest, 3, this.profile, false);
        SafeParcelWriter.writeLong(dest, 4, this.revision);
        SafeParcelWriter.writeBoolean(dest, 5, this.forceRefresh);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public final String getSid() {
        return this.sid;
    }

    public final String getProfile() {
        return this.profile;
    }

    public final long getRevision() {
        return this.revision;
    }

    public final boolean isForceRefresh() {
        return this.forceRefresh;
    }
}
