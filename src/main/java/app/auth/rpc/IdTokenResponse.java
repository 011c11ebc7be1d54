package app.auth.rpc;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdTokenResponse implements JsonParsable {
    private static final String TAG;
    private String idToken;
    private String refreshToken;

    @Override
    public final JsonParsable parseFromJson(String str) throws JsonParseException {
        try {
            JSONObject jSONObject = new JSONObject(str);
            // optString with a null fallback leaves a missing key as null instead of failing, so
            // either getter may return null.
            this.idToken = jSONObject.optString("idToken", null);
            this.refreshToken = jSONObject.optString("refreshToken", null);
            return this;
        } catch (JSONException | NullPointerException e) {
            throw ParseErrors.wrap(e, TAG, str);
        }
    }

    public final String getIdToken() {
        return this.idToken;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    static {
        TAG = "po";
    }
}
