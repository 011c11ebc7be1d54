package app.auth.rpc;

/**
 * Told the new token when a flow has obtained one, before the flow's result arrives.
 */
public interface ProgressCallback {
    void onTokenRefreshed(StsToken token);
}
