/*
 * Wraps a ResultMessage that starts as ResultMessage.DEFAULT_INSTANCE and adds no setters of its
 * own.
 */
package app.auth.rpc;

public final class ResultBuilder extends MessageBuilderBase<ResultMessage, ResultBuilder> implements MessageBuilder {
   private ResultBuilder() {
      super(ResultMessage.DEFAULT_INSTANCE);
   }

   ResultBuilder(ResultBuilderFactory ignored) {
      super(ResultMessage.DEFAULT_INSTANCE);
   }
}
