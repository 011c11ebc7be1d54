package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 103.
 */
public final class Request103 extends NumberedRequest {
    public static final Parcelable.Creator<Request103> CREATOR = new Creator<>(Request103::new, Request103[]::new);
}
