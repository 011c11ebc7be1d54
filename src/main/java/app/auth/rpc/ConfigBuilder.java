/*
 * Edits a ConfigMessage that starts as ConfigMessage.DEFAULT_INSTANCE. setOption and setSize each
 * call copyOnWrite only while the shared flag is set, then clear the flag, so later calls write
 * straight to the copy. Both return the builder for chaining.
 */
package app.auth.rpc;

public final class ConfigBuilder extends MessageBuilderBase<ConfigMessage, ConfigBuilder> implements MessageBuilder {
   private ConfigBuilder() {
      super(ConfigMessage.DEFAULT_INSTANCE);
   }

   public final ConfigBuilder setOption(ConfigOption option) {
      // Copy the shared message before the first change.
      if (this.shared) {
         this.copyOnWrite();
         this.shared = false;
      }

      this.message.setOption(option);
      return this;
   }

   public final ConfigBuilder setSize(int size) {
      if (this.shared) {
         this.copyOnWrite();
         this.shared = false;
      }

      this.message.size = size;
      return this;
   }

   ConfigBuilder(ConfigBuilderFactory ignored) {
      super(ConfigMessage.DEFAULT_INSTANCE);
   }
}
