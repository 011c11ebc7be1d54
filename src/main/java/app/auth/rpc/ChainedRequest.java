package app.auth.rpc;

/**
 * A request followed by another step: its listener runs when the request has succeeded.
 */
final class ChainedRequest {
    interface Listener {
        void onComplete();
    }

    final Listener listener;

    ChainedRequest(Listener listener) {
        this.listener = listener;
    }
}
