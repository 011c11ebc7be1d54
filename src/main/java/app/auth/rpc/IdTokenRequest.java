/*
 * Holds a non-empty ID token and serializes it as a JSON object with a single idToken key, for
 * example {"idToken":"abc"}.
 */
package app.auth.rpc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request payload that wraps an ID token.
 */
public final class IdTokenRequest implements JsonConvertible {

  private final String idToken;

  public IdTokenRequest(String idToken) {
    // checkNotEmpty rejects a null or empty token at construction, so toJsonString never emits an
    // empty value.
    this.idToken = com.google.android.gms.common.internal.Preconditions.checkNotEmpty(idToken);
  }

  @Override
  public final String toJsonString() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("idToken", idToken);
    return json.toString();
  }
}
