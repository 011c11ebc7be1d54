package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 127.
 */
public final class Request127 extends NumberedRequest {
    public static final Parcelable.Creator<Request127> CREATOR = new Creator<>(Request127::new, Request127[]::new);
}
