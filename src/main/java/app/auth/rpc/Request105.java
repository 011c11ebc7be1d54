package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 105.
 */
public final class Request105 extends NumberedRequest {
    public static final Parcelable.Creator<Request105> CREATOR = new Creator<>(Request105::new, Request105[]::new);
}
