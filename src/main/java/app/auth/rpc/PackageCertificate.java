/*
 * Looks up a package's signing certificate hash and keeps it as an uppercase hex string beside the
 * package name. The constructor requires a non-null context and a non-empty name. If the package
 * is not found or the lookup gives no bytes, it logs an error and leaves the hash null, so
 * getCertHash must be checked.
 */
package app.auth.rpc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.AndroidUtilsLight;
import com.google.android.gms.common.util.Hex;

/**
 * Container object of package name to
 <p> hex encoded certificate hash.
 **/
public final class PackageCertificate {
    private final String packageName;
    private final String certHash;

    public PackageCertificate(Context context, String packageName) {
        Preconditions.checkNotNull(context);
        this.packageName = Preconditions.checkNotEmpty(packageName);

        byte[] certHashBytes;
        try {
            certHashBytes = AndroidUtilsLight.getPackageCertificateHashBytes(context, this.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("FBA-PackageInfo", "no pkg: " + packageName);
            this.certHash = null;
            return;
        }

        // A null byte array is its own case with a different log message, yet ends the same way as
        // a missing package: a null hash.
        if (certHashBytes == null) {
            Log.e("FBA-PackageInfo", "single cert required: " + packageName);
            this.certHash = null;
            return;
        }

        // The false argument means no zero terminator is added. For example, bytes 0x0A and 0xFF
        // become "0AFF".
        this.certHash = Hex.bytesToStringUppercase(certHashBytes, false);
    }

    @Nullable
    public final String getCertHash() {
        return this.certHash;
    }

    public final String getPackageName() {
        return this.packageName;
    }
}
