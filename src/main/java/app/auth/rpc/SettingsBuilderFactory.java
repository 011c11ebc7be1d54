/*
 * Hands each new SettingsBuilder a reference to this factory.
 */
package app.auth.rpc;

/**
 * Makes SettingsBuilders.
 */
public final class SettingsBuilderFactory {
    public SettingsBuilder newBuilder() {
        return new SettingsBuilder(this);
    }
}
