package app.auth.rpc;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;

/**
 * The client the auth service calls run on.
 */
interface AuthServiceClient extends Api.AnyClient {
    AuthService getAuthService() throws RemoteException;
}
