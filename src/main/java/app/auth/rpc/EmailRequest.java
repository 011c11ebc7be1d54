package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * An email request. With an email set, the subject is the ID token of the account whose address
 * changes to it. Without one, the subject is an email address: the extra value is then a sign-in
 * code sent to it, and with no code the request asks for the address's sign-in methods.
 */
public final class EmailRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<EmailRequest> CREATOR = new Parcelable.Creator<EmailRequest>() {
        @Override
        public EmailRequest createFromParcel(Parcel in) {
            int end = SafeParcelReader.validateObjectHeader(in);
            String[] values = new String[3];
            while (in.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(in);
                int id = SafeParcelReader.getFieldId(header);
                if (id >= 1 && id <= 3) {
                    values[id - 1] = SafeParcelReader.createString(in, header);
                } else {
                    SafeParcelReader.skipUnknownField(in, header);
                }
            }
            SafeParcelReader.ensureAtEnd(in, end);
            return new EmailRequest(values[0], values[1], values[2]);
        }

        @Override
        public EmailRequest[] newArray(int size) {
            return new EmailRequest[size];
        }
    };

    private final String subject;
    @Nullable
    private final String email;
    @Nullable
    private final String extra;

    public EmailRequest(String subject, @Nullable String email, @Nullable String extra) {
        this.subject = subject;
        this.email = email;
        this.extra = extra;
    }

    public EmailRequest(String email, @Nullable String extra) {
        this(email, null, extra);
    }

    public String getSubject() {
        return subject;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, subject, false);
        SafeParcelWriter.writeString(dest, 2, email, false);
        SafeParcelWriter.writeString(dest, 3, extra, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
