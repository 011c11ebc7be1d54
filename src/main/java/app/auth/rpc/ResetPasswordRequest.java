/*
 * Builds the JSON body for a password reset from an out-of-band code, plus an optional new
 * password and tenant id.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResetPasswordRequest implements JsonConvertible {

    private final String oobCode;
    @Nullable
    private final String newPassword;
    @Nullable
    private final String tenantId;

    public ResetPasswordRequest(String oobCode, @Nullable String newPassword, @Nullable String tenantId) {
        // A null or empty code fails here, so toJsonString always has an oobCode to write.
        this.oobCode = Preconditions.checkNotEmpty(oobCode);
        this.newPassword = newPassword;
        this.tenantId = tenantId;
    }

    @Override
    public final String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("oobCode", this.oobCode);
        // Null optionals are left out, not written as null. With only the code "abc", the output
        // is {"oobCode":"abc"}.
        if (this.newPassword != null) {
            json.put("newPassword", this.newPassword);
        }
        if (this.tenantId != null) {
            json.put("tenantId", this.tenantId);
        }
        return json.toString();
    }
}
