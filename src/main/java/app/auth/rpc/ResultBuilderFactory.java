/*
 * Hands each new ResultBuilder a reference to this factory.
 */
package app.auth.rpc;

/**
 * Makes ResultBuilders.
 */
public final class ResultBuilderFactory {
    public ResultBuilder newBuilder() {
        return new ResultBuilder(this);
    }
}
