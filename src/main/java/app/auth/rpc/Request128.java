package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 128.
 */
public final class Request128 extends NumberedRequest {
    public static final Parcelable.Creator<Request128> CREATOR = new Creator<>(Request128::new, Request128[]::new);
}
