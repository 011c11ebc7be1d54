package app.auth.rpc;

import androidx.annotation.Nullable;

/**
 * Receives the answer of one AuthClient request: the response object, or the backend's error
 * string.
 */
public interface ResponseListener {
    void onSuccess(Object result);

    void onFailure(@Nullable String error);
}
