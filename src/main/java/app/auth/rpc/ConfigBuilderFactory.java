/*
 * Hands out a new ConfigBuilder per call, passing this factory to it.
 */
package app.auth.rpc;

/**
 * Makes ConfigBuilders.
 */
public final class ConfigBuilderFactory {
    public ConfigBuilder newBuilder() {
        return new ConfigBuilder(this);
    }
}
