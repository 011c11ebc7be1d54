package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 108.
 */
public final class Request108 extends NumberedRequest {
    public static final Parcelable.Creator<Request108> CREATOR = new Creator<>(Request108::new, Request108[]::new);
}
