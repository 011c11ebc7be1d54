/*
 * Checks that each request and response parcelable can be written to a Parcel and rebuilt by its
 * CREATOR without losing data. The roundTrip helper does all the checking: it writes the value,
 * rewinds, reads a copy, confirms the reader used exactly the bytes that were written, then writes
 * the copy and compares the raw bytes. Because of the byte compare, a field that is written but
 * skipped on read fails the test even when no getter exposes it. The tests then read back one
 * field per class to show the copy is usable, and cover null optional fields separately.
 */
package app.auth.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelTest {
    /** Writes the value, reads it back with the creator and checks the copy writes the same bytes. */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] written = parcel.marshall();
        // Writing leaves the position at the end of the data, so the creator would find nothing to
        // read without this rewind.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Position equal to size means the creator read every byte that was written, no more and
        // no fewer.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        Parcel again = Parcel.obtain();
        copy.writeToParcel(again, 0);
        assertArrayEquals(written, again.marshall());
        return copy;
    }

    @Test
    public void aParcelRoundTripKeepsEveryField() {
        assertEquals("tenant", roundTrip(new ApplyActionCodeRequest("code", "tenant"), ApplyActionCodeRequest.CREATOR).getTenantId());
        assertEquals("pw", roundTrip(new ChangePasswordAidlRequest("state", "pw"), ChangePasswordAidlRequest.CREATOR).getPassword());
        assertEquals("uid", roundTrip(new UnenrollMfaAidlRequest("state", "uid"), UnenrollMfaAidlRequest.CREATOR).getUid());
        // Nine constructor values that mix strings, a long and booleans, so any order or type
        // mismatch between write and read shows up in the byte compare.
        assertEquals(60L, roundTrip(new StartMfaPhoneNumberEnrollmentRequest("id", "+1555", "en", 60L, true, true, "sn", "rc", true),
                StartMfaPhoneNumberEnrollmentRequest.CREATOR).getTimeoutInSeconds());
        assertEquals("a@example.com", roundTrip(new ProviderUserInfo("fid", "Ada", "https://p/a.png", "password", "{}", "+1555",
                "a@example.com"), ProviderUserInfo.CREATOR).getEmail());
        assertEquals("state", roundTrip(new CachedStateAidlRequest("state"), CachedStateAidlRequest.CREATOR).getCachedState());
        assertEquals(7L, roundTrip(new AuthUserInfo("sid", "profile", 7L, true), AuthUserInfo.CREATOR).getRevision());
        // A parcelable nested inside another, together with its list, has to survive the round
        // trip as well.
        ResponseParcel response = roundTrip(new ResponseParcel("state", new ResponseDetails("uid", "a@example.com", List.of("password"))),
                ResponseParcel.CREATOR);
        assertEquals(List.of("password"), response.getDetails().getSignInMethods());
    }

    @Test
    public void absentOptionalFieldsStayNull() {
        assertEquals(null, roundTrip(new ApplyActionCodeRequest("code", null), ApplyActionCodeRequest.CREATOR).getTenantId());
        // A null nested parcelable reads back as null, not as an empty instance.
        assertEquals(null, roundTrip(new ResponseParcel(null, null), ResponseParcel.CREATOR).getDetails());
    }
}
