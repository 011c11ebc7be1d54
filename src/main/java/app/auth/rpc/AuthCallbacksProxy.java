/*
 * Sends AuthCallbacks answers to another process: each callback writes the interface token and the
 * parcelable into a fresh parcel, sends it as a transaction with the matching code, and rethrows
 * any exception the other side wrote into the reply.
 */
package app.auth.rpc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * AuthCallbacks of another process: each answer goes out as a transaction on its binder.
 */
final class AuthCallbacksProxy implements AuthCallbacks {
    private final IBinder remote;

    AuthCallbacksProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onResponse(ResponseParcel response) throws RemoteException {
        send(TRANSACTION_RESPONSE, response);
    }

    @Override
    public void onFailure(Status status) throws RemoteException {
        send(TRANSACTION_FAILURE, status);
    }

    /**
     * Flags 0 make the call synchronous so the reply can be read; both parcels are recycled even
     * when transact or readException throws.
     */
    private void send(int code, Parcelable value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            ParcelUtil.writeParcelable(data, value);
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
