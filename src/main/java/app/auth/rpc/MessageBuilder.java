package app.auth.rpc;

/**
 * Implemented by the message builders.
 */
public interface MessageBuilder {
}
