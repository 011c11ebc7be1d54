package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 133.
 */
public final class Request133 extends NumberedRequest {
    public static final Parcelable.Creator<Request133> CREATOR = new Creator<>(Request133::new, Request133[]::new);
}
