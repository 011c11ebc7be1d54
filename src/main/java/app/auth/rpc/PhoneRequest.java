/*
 * Carries up to five nullable strings across a parcel as safe-parcel fields 1 to 5: the ID token,
 * email, phone number, secret and tenant ID. The PhoneAuthCredential constructor copies the
 * credential's number and secret and adds a tenant ID. The other public constructors leave the
 * tenant null. Reading and writing use the same id for each field, so any change to the order must
 * be made in both.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.PhoneAuthCredential;

/**
 * A credential request. An email with a secret (password) signs in, or with an ID token links that
 * email and password to the ID token's account. A phone number with a secret (the code sent to it)
 * signs in by phone; without one a code is sent to it. An ID token alone asks for new tokens of
 * its account.
 */
public final class PhoneRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PhoneRequest> CREATOR = new Parcelable.Creator<PhoneRequest>() {
        @Override
        public PhoneRequest createFromParcel(Parcel in) {
            int end = SafeParcelReader.validateObjectHeader(in);
            // Indexed by field id minus one, so ids 1 to 5 fill slots 0 to 4, and a field absent
            // from the parcel stays null.
            String[] values = new String[5];
            while (in.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(in);
                int id = SafeParcelReader.getFieldId(header);
                if (id >= 1 && id <= 5) {
                    // A repeated id overwrites the earlier value, so the last one read wins.
                    values[id - 1] = SafeParcelReader.createString(in, header);
                } else {
                    // Ids outside 1 to 5 are skipped by their stored size, so fields this class
                    // does not know do not stop the read.
                    SafeParcelReader.skipUnknownField(in, header);
                }
            }
            SafeParcelReader.ensureAtEnd(in, end);
            // The slot order matches the private constructor's parameters, which is how each id
            // lines up with its field.
            return new PhoneRequest(values[0], values[1], values[2], values[3], values[4]);
        }

        @Override
        public PhoneRequest[] newArray(int size) {
            return new PhoneRequest[size];
        }
    };

    @Nullable
    private final String idToken;
    @Nullable
    private final String email;
    @Nullable
    private final String phoneNumber;
    @Nullable
    private final String secret;
    @Nullable
    private final String tenantId;

    private PhoneRequest(@Nullable String idToken, @Nullable String email, @Nullable String phoneNumber,
                         @Nullable String secret, @Nullable String tenantId) {
        this.idToken = idToken;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.secret = secret;
        this.tenantId = tenantId;
    }

    public PhoneRequest(@Nullable String idToken, @Nullable String email, @Nullable String phoneNumber, @Nullable String secret) {
        this(idToken, email, phoneNumber, secret, null);
    }

    public PhoneRequest(@Nullable String idToken) {
        this(idToken, null, null, null, null);
    }

    /**
     * This is the only way the tenant ID gets set.
     */
    public PhoneRequest(PhoneAuthCredential credential, @Nullable String tenantId) {
        this(null, null, credential.getPhoneNumber(), credential.getSecret(), tenantId);
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public String getSecret() {
        return secret;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // With false as the last argument, a null field is left out of the parcel entirely, so it
        // reads back as null.
        SafeParcelWriter.writeString(dest, 1, idToken, false);
        SafeParcelWriter.writeString(dest, 2, email, false);
        SafeParcelWriter.writeString(dest, 3, phoneNumber, false);
        SafeParcelWriter.writeString(dest, 4, secret, false);
        SafeParcelWriter.writeString(dest, 5, tenantId, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
