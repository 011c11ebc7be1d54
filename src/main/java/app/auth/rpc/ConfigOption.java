package app.auth.rpc;

/**
 * A named option of a ConfigMessage.
 */
public final class ConfigOption {
    final String name;

    public ConfigOption(String name) {
        this.name = name;
    }
}
