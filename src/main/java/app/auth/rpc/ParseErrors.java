package app.auth.rpc;

/**
 * Turns a parser's failure into a JsonParseException naming the type and the text.
 */
final class ParseErrors {
    private ParseErrors() {
    }

    static JsonParseException wrap(Exception e, String tag, String json) {
        return new JsonParseException("Failed to parse " + tag + " for string [" + json + "]", e);
    }
}
