package app.auth.rpc;

/**
 * Builds a message starting from its shared default instance; a builder copies the message
 * (copyOnWrite) before its first change, so the default stays as it is.
 */
public abstract class MessageBuilderBase<M extends MessageBuilderBase.Message<M>, B extends MessageBuilderBase<M, B>> {
    /** A message that can be copied field by field. */
    abstract static class Message<M extends Message<M>> implements Cloneable {
        @SuppressWarnings("unchecked")
        final M copy() {
            try {
                return (M) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    M message;
    boolean shared;

    MessageBuilderBase(M defaultInstance) {
        this.message = defaultInstance;
        this.shared = true;
    }

    final void copyOnWrite() {
        message = message.copy();
    }
}
