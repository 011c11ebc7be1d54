package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 134.
 */
public final class Request134 extends NumberedRequest {
    public static final Parcelable.Creator<Request134> CREATOR = new Creator<>(Request134::new, Request134[]::new);
}
