package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 116.
 */
public final class Request116 extends NumberedRequest {
    public static final Parcelable.Creator<Request116> CREATOR = new Creator<>(Request116::new, Request116[]::new);
}
