package app.auth.rpc;

/**
 * Config message: an option and a size.
 */
public final class ConfigMessage extends MessageBuilderBase.Message<ConfigMessage> {
    static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();

    ConfigOption option;
    int size;

    void setOption(ConfigOption option) {
        this.option = option;
    }
}
