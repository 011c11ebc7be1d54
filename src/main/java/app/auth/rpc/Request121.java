package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 121.
 */
public final class Request121 extends NumberedRequest {
    public static final Parcelable.Creator<Request121> CREATOR = new Creator<>(Request121::new, Request121[]::new);
}
