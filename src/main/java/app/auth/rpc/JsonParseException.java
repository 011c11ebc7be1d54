package app.auth.rpc;

/**
 * A JSON answer that could not be read.
 */
public final class JsonParseException extends Exception {
    JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
