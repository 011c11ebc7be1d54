package app.auth.rpc;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A token from the secure token service: refresh token, access token, lifetime in seconds and
 * type. It is valid until its lifetime has passed since it was issued; one without a lifetime does
 * not expire.
 */
public final class StsToken implements JsonConvertible {
    private final String refreshToken;
    private final String accessToken;
    @Nullable
    private final Long expiresIn;
    private final String tokenType;
    private final long issuedAt;

    public StsToken(String refreshToken, String accessToken, @Nullable Long expiresIn, String tokenType) {
        this(refreshToken, accessToken, expiresIn, tokenType, System.currentTimeMillis());
    }

    private StsToken(String refreshToken, String accessToken, @Nullable Long expiresIn, String tokenType, long issuedAt) {
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
        this.issuedAt = issuedAt;
    }

    /**
     * Reads a token written by toJsonString. Any other text is a bearer value of its own, with no
     * refresh token and no expiry. A JSON object without an access token is rejected.
     */
    public static StsToken parse(String serialized) {
        if (!serialized.startsWith("{")) {
            return new StsToken(null, serialized, null, "Bearer");
        }
        try {
            JSONObject json = new JSONObject(serialized);
            return new StsToken(json.optString("refresh_token", null), json.getString("access_token"),
                    json.has("expires_in") ? json.getLong("expires_in") : null,
                    json.optString("token_type", "Bearer"), json.getLong("issued_at"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a token: " + serialized, e);
        }
    }

    public boolean isValid() {
        return expiresIn == null || System.currentTimeMillis() < issuedAt + expiresIn * 1000L;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toJsonString() throws JSONException {
        return new JSONObject().put("refresh_token", refreshToken).put("access_token", accessToken)
                .put("expires_in", expiresIn).put("token_type", tokenType).put("issued_at", issuedAt).toString();
    }
}
