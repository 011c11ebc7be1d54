package app.auth.rpc;

import androidx.annotation.Nullable;

/**
 * Receives the typed result of one step, or the backend's error string.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(@Nullable String error);
}
