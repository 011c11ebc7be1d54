package app.auth.rpc;

/**
 * A value read from a JSON object.
 */
public interface JsonParsable {
    JsonParsable parseFromJson(String json) throws JsonParseException;
}
