package app.auth.rpc;

import androidx.annotation.Nullable;

/**
 * Callback that delivers an optional string value.
 */
public interface StringCallback {

  /**
   * Invoked with the string value, which may be {@code null}.
   */
  void onResult(@Nullable String value);
}
