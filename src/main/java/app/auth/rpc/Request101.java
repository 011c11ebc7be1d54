package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 101.
 */
public final class Request101 extends NumberedRequest {
    public static final Parcelable.Creator<Request101> CREATOR = new Creator<>(Request101::new, Request101[]::new);
}
