package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 102.
 */
public final class Request102 extends NumberedRequest {
    public static final Parcelable.Creator<Request102> CREATOR = new Creator<>(Request102::new, Request102[]::new);
}
