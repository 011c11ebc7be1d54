/*
 * Parses a JSON reply into an id token and a refresh token, returning itself so the call can be
 * chained.
 */
package app.auth.rpc;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdTokenResponse implements JsonParsable {
    private static final String TAG = "po";
    private String idToken;
    private String refreshToken;

    @Override
    public final JsonParsable parseFromJson(String json) throws JsonParseException {
        try {
            JSONObject object = new JSONObject(json);
            // optString with a null fallback leaves a field null when its key is missing, so
            // getter results need a null check.
            this.idToken = object.optString("idToken", null);
            this.refreshToken = object.optString("refreshToken", null);
            return this;
        } catch (JSONException | NullPointerException e) {
            throw ParseErrors.wrap(e, TAG, json);
        }
    }

    public final String getIdToken() {
        return this.idToken;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }
}
