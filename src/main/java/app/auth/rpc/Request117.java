package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 117.
 */
public final class Request117 extends NumberedRequest {
    public static final Parcelable.Creator<Request117> CREATOR = new Creator<>(Request117::new, Request117[]::new);
}
