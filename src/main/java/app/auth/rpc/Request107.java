package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 107.
 */
public final class Request107 extends NumberedRequest {
    public static final Parcelable.Creator<Request107> CREATOR = new Creator<>(Request107::new, Request107[]::new);
}
