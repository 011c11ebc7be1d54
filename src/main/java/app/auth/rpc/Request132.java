package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 132.
 */
public final class Request132 extends NumberedRequest {
    public static final Parcelable.Creator<Request132> CREATOR = new Creator<>(Request132::new, Request132[]::new);
}
