/*
 * A message holding one priority value, with a shared default instance whose priority is zero.
 */
package app.auth.rpc;

/**
 * Settings message: a priority.
 */
public final class SettingsMessage extends MessageBuilderBase.Message<SettingsMessage> {
    static final SettingsMessage DEFAULT_INSTANCE = new SettingsMessage();

    int priority;
}
