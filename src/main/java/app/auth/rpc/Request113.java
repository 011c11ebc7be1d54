package app.auth.rpc;

import android.os.Parcelable;

/**
 * The request of auth service transaction 113.
 */
public final class Request113 extends NumberedRequest {
    public static final Parcelable.Creator<Request113> CREATOR = new Creator<>(Request113::new, Request113[]::new);
}
