package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 129.
 */
public final class Request129 extends NumberedRequest {
    public static final Parcelable.Creator<Request129> CREATOR = new Creator<>(Request129::new, Request129[]::new);
}
