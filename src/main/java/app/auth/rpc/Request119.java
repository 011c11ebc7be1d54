package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 119.
 */
public final class Request119 extends NumberedRequest {
    public static final Parcelable.Creator<Request119> CREATOR = new Creator<>(Request119::new, Request119[]::new);
}
