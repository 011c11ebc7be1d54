package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 130.
 */
public final class Request130 extends NumberedRequest {
    public static final Parcelable.Creator<Request130> CREATOR = new Creator<>(Request130::new, Request130[]::new);
}
