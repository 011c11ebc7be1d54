package app.auth.rpc;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Where the auth service answers a call: a response, or a failure Status.
 */
public interface AuthCallbacks extends IInterface {
    String DESCRIPTOR = "com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks";
    int TRANSACTION_RESPONSE = 1;
    int TRANSACTION_FAILURE = 2;

    void onResponse(ResponseParcel response) throws RemoteException;

    void onFailure(Status status) throws RemoteException;
}
