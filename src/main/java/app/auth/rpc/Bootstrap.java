package app.auth.rpc;

import java.util.Objects;

/**
 * Loads the message classes once, so their default instances exist before a table over them is
 * built.
 */
final class Bootstrap {
    private Bootstrap() {
    }

    static void initialize() {
        Objects.requireNonNull(ConfigMessage.DEFAULT_INSTANCE);
        Objects.requireNonNull(SettingsMessage.DEFAULT_INSTANCE);
        Objects.requireNonNull(ResultMessage.DEFAULT_INSTANCE);
    }
}
