package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 120.
 */
public final class Request120 extends NumberedRequest {
    public static final Parcelable.Creator<Request120> CREATOR = new Creator<>(Request120::new, Request120[]::new);
}
