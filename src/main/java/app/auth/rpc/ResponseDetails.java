/*
 * Holds one account's uid, email and sign-in methods and moves them across a Parcel in the
 * SafeParcelable layout. writeToParcel puts fields 1, 2 and 3 inside an object header, and CREATOR
 * reads them back by field id, so both sides must keep the same id-to-field mapping. UserFactory
 * turns an instance into a user.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * An account in an auth service answer: its uid, email address and sign-in methods.
 */
public final class ResponseDetails extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResponseDetails> CREATOR = new Parcelable.Creator<ResponseDetails>() {
        @Override
        public ResponseDetails createFromParcel(Parcel in) {
            // validateObjectHeader returns the parcel position where this object ends, and the
            // loop reads headers until it gets there, so the fields may come in any order.
            int end = SafeParcelReader.validateObjectHeader(in);
            String uid = null;
            String email = null;
            // Starts as an empty list, so an object written without field 3 still yields a
            // non-null list, whereas uid and email stay null when absent.
            List<String> signInMethods = new ArrayList<>();
            while (in.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(in);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        uid = SafeParcelReader.createString(in, header);
                        break;
                    case 2:
                        email = SafeParcelReader.createString(in, header);
                        break;
                    case 3:
                        signInMethods = SafeParcelReader.createStringList(in, header);
                        break;
                    default:
                        // Ids other than 1 to 3 are skipped rather than rejected, so a parcel
                        // written with extra fields can still be read.
                        SafeParcelReader.skipUnknownField(in, header);
                }
            }
            // Checks that reading stopped exactly at the object's end before the result is built.
            SafeParcelReader.ensureAtEnd(in, end);
            return new ResponseDetails(uid, email, signInMethods);
        }

        @Override
        public ResponseDetails[] newArray(int size) {
            return new ResponseDetails[size];
        }
    };

    @Nullable
    private final String uid;
    @Nullable
    private final String email;
    private final List<String> signInMethods;

    public ResponseDetails(@Nullable String uid, @Nullable String email, List<String> signInMethods) {
        this.uid = uid;
        this.email = email;
        this.signInMethods = signInMethods;
    }

    @Nullable
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public List<String> getSignInMethods() {
        return signInMethods;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, uid, false);
        SafeParcelWriter.writeString(dest, 2, email, false);
        // These ids must match the cases in CREATOR; swapping 1 and 2 here, for example, would
        // read the email back as the uid.
        SafeParcelWriter.writeStringList(dest, 3, signInMethods, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
