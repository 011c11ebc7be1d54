package app.auth.rpc;

import org.json.JSONException;

/**
 * A value sent as a JSON object.
 */
public interface JsonConvertible {
    String toJsonString() throws JSONException;
}
