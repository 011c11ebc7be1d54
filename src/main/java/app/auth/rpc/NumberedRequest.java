/*
 * Gives each numbered request one parcel form. Writing emits only an empty object header. The
 * shared Creator reads any header, skips every field inside it, and builds a fresh instance from
 * its factory. A subclass supplies only a CREATOR made from its constructor and its array
 * constructor.
 */
package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.function.IntFunction;
import java.util.function.Supplier;

/**
 * A numbered auth service request. It carries no fields: its parcel is an empty object header,
 * and reading skips whatever fields a sender added.
 */
public abstract class NumberedRequest extends AbstractSafeParcelable {
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Beginning and finishing the header with nothing between them leaves just the header and
        // its length in the parcel.
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }

    static final class Creator<T extends NumberedRequest> implements Parcelable.Creator<T> {
        private final Supplier<T> factory;
        private final IntFunction<T[]> arrays;

        Creator(Supplier<T> factory, IntFunction<T[]> arrays) {
            this.factory = factory;
            this.arrays = arrays;
        }

        @Override
        public T createFromParcel(Parcel in) {
            int end = SafeParcelReader.validateObjectHeader(in);
            while (in.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(in, SafeParcelReader.readHeader(in));
            }
            // ensureAtEnd throws unless the skipping stopped exactly at the object's end, so a bad
            // field length is reported rather than read past.
            SafeParcelReader.ensureAtEnd(in, end);
            return factory.get();
        }

        @Override
        public T[] newArray(int size) {
            return arrays.apply(size);
        }
    }
}
