package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 135.
 */
public final class Request135 extends NumberedRequest {
    public static final Parcelable.Creator<Request135> CREATOR = new Creator<>(Request135::new, Request135[]::new);
}
