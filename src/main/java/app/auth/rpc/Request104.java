package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 104.
 */
public final class Request104 extends NumberedRequest {
    public static final Parcelable.Creator<Request104> CREATOR = new Creator<>(Request104::new, Request104[]::new);
}
