package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 112.
 */
public final class Request112 extends NumberedRequest {
    public static final Parcelable.Creator<Request112> CREATOR = new Creator<>(Request112::new, Request112[]::new);
}
