/*
 * Sets the priority of a SettingsMessage that starts as SettingsMessage.DEFAULT_INSTANCE. The
 * message is copied on the first change, while the shared flag is still set, and setPriority
 * returns the builder for chaining.
 */
package app.auth.rpc;

public final class SettingsBuilder extends MessageBuilderBase<SettingsMessage, SettingsBuilder> implements MessageBuilder {
   private SettingsBuilder() {
      super(SettingsMessage.DEFAULT_INSTANCE);
   }

   public final SettingsBuilder setPriority(int priority) {
      // Copy the shared message before the first change.
      if (this.shared) {
         this.copyOnWrite();
         this.shared = false;
      }

      this.message.priority = priority;
      return this;
   }

   SettingsBuilder(SettingsBuilderFactory ignored) {
      super(SettingsMessage.DEFAULT_INSTANCE);
   }
}
