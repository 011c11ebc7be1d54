package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 111.
 */
public final class Request111 extends NumberedRequest {
    public static final Parcelable.Creator<Request111> CREATOR = new Creator<>(Request111::new, Request111[]::new);
}
