/*
 * Relays outcomes for a ChainedRequest. A success discards its result and calls onComplete on the
 * owner's listener, while a failure message goes unchanged to the delegate.
 */
package app.auth.rpc;

import androidx.annotation.Nullable;

final class ForwardingCallback implements ResponseListener {
    final ChainedRequest owner;
    final ResponseListener delegate;

    @Override
    public final void onSuccess(Object result) {
        this.owner.listener.onComplete();
    }

    @Override
    public final void onFailure(@Nullable String error) {
        this.delegate.onFailure(error);
    }

    ForwardingCallback(ChainedRequest chainedRequest, ResponseListener responseListener) {
        this.owner = chainedRequest;
        this.delegate = responseListener;
    }
}
