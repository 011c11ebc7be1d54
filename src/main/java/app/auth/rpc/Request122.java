package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 122.
 */
public final class Request122 extends NumberedRequest {
    public static final Parcelable.Creator<Request122> CREATOR = new Creator<>(Request122::new, Request122[]::new);
}
