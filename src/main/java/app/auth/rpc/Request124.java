package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 124.
 */
public final class Request124 extends NumberedRequest {
    public static final Parcelable.Creator<Request124> CREATOR = new Creator<>(Request124::new, Request124[]::new);
}
