/*
 * Tests small support classes one at a time. It covers a package's certificate hash read through
 * Robolectric's package manager, key agreements made from the platform or from a given provider,
 * dot splitting of host names, and builders that copy a shared default message before they change
 * it. It also checks that three index maps hold the same slot order.
 */
package app.auth.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.common.io.BaseEncoding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.KeyAgreement;

@RunWith(RobolectricTestRunner.class)
public class SupportClassesTest {
    @Test
    public void packageCertificateIsTheHexHashOfItsSingleCertificate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        // Robolectric's package manager now reports one signature for this package; the missing
        // package used below is never installed.
        shadowOf(context.getPackageManager()).installPackage(info);

        // The expected value is the uppercase hex of SHA-1 over the signature bytes, which is how
        // Guava's base16 encodes it.
        String expected = BaseEncoding.base16().encode(MessageDigest.getInstance("SHA1").digest(new byte[] {1, 2, 3}));
        assertEquals(expected, new PackageCertificate(context, "com.example.signed").getCertHash());
        // An unknown package gives null rather than an exception.
        assertNull(new PackageCertificate(context, "com.example.missing").getCertHash());
    }

    @Test
    public void keyAgreementsComeFromThePlatformOrTheGivenProvider() throws Exception {
        KeyAgreement platform = (KeyAgreement) new KeyAgreementFactory().create("ECDH", null);
        // Passing the platform's own provider has to give an agreement from that same provider.
        KeyAgreement given = (KeyAgreement) new KeyAgreementFactory().create("ECDH", platform.getProvider());
        assertSame(platform.getProvider(), given.getProvider());
        // An unknown algorithm surfaces as GeneralSecurityException or one of its subclasses.
        assertThrows(GeneralSecurityException.class, () -> new KeyAgreementFactory().create("NO-SUCH-ALGORITHM", null));
    }

    @Test
    public void dotSplittingKeepsEmptyPiecesAndChecksItsIndex() {
        assertEquals(List.of("www", "example", "com"), TextSplitter.onDot().splitToList("www.example.com"));
        // Empty pieces between two dots and after a trailing dot are kept, so "a..b." gives four
        // pieces.
        assertEquals(List.of("a", "", "b", ""), TextSplitter.onDot().splitToList("a..b."));
        SeparatorDotIterator iterator = new SeparatorDotIterator(null, null, "a.b");
        // For "a.b" (length 3), searching from 3, the end, finds nothing and gives -1; 4 is past
        // the end and throws.
        assertEquals(-1, iterator.indexOfDot(3));
        assertThrows(IndexOutOfBoundsException.class, () -> iterator.indexOfDot(4));
    }

    @Test
    public void buildersCopyTheSharedDefaultBeforeTheirFirstChange() {
        ConfigBuilder config = new ConfigBuilderFactory().newBuilder();
        SettingsBuilder settings = new SettingsBuilderFactory().newBuilder();
        ConfigOption option = new ConfigOption("compact");
        config.setOption(option).setSize(3);
        settings.setPriority(2);

        // A builder with no changes still holds the shared default instance itself.
        assertSame(ResultMessage.DEFAULT_INSTANCE, new ResultBuilderFactory().newBuilder().message);
        assertSame(option, config.message.option);
        assertEquals(3, config.message.size);
        assertEquals(2, settings.message.priority);
        // The defaults are still untouched after both builders changed their messages, so the
        // writes went to copies.
        assertNull(ConfigMessage.DEFAULT_INSTANCE.option);
        assertEquals(0, ConfigMessage.DEFAULT_INSTANCE.size + SettingsMessage.DEFAULT_INSTANCE.priority);
        // A new builder starts again from the unchanged default.
        assertSame(ConfigMessage.DEFAULT_INSTANCE, new ConfigBuilderFactory().newBuilder().message);
    }

    @Test
    public void indexMapsFillEverySlotOnce() {
        int[] expected = {6, 7, 3, 1, 2, 4, 5};
        // All three maps have to hold the same order, with each value from 1 to 7 appearing once.
        assertArrayEquals(expected, EnumIndexMap.indexes);
        assertArrayEquals(expected, KindIndexMap.indexes);
        assertArrayEquals(expected, ValueIndexMap.indexes);
    }
}
