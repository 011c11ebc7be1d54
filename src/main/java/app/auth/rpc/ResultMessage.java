package app.auth.rpc;

/**
 * Result message: it has no fields.
 */
public final class ResultMessage extends MessageBuilderBase.Message<ResultMessage> {
    static final ResultMessage DEFAULT_INSTANCE = new ResultMessage();
}
