package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 126.
 */
public final class Request126 extends NumberedRequest {
    public static final Parcelable.Creator<Request126> CREATOR = new Creator<>(Request126::new, Request126[]::new);
}
