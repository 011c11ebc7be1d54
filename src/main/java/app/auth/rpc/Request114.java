package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 114.
 */
public final class Request114 extends NumberedRequest {
    public static final Parcelable.Creator<Request114> CREATOR = new Creator<>(Request114::new, Request114[]::new);
}
