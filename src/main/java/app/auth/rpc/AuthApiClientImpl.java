/*
 * Fulfils the Play services client contract for the auth API without Play services: connect binds
 * a service in this app's own package by the action in the options, onServiceConnected takes the
 * service's local interface from the binder, and the outcome goes to the progress callbacks handed
 * to connect. getAuthService then gives that in-process AuthService to calls, throwing
 * DeadObjectException while there is none. The fields service and bound together make the state:
 * connecting means bound with no service yet, and connected means a service is set.
 */
package app.auth.rpc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

/**
 * The auth API's client: connecting binds the auth service of this app (the options' action) and
 * uses it in process. Play services are not needed and nobody signs in to the client itself.
 */
final class AuthApiClientImpl implements Api.Client, AuthServiceClient, ServiceConnection {
    private final Context context;
    private final AuthApiOptions options;
    private final ConnectionCallbacks connectionCallbacks;
    /**
     * Set by connect and used later by onServiceConnected, so connect must run before the binding
     * completes.
     */
    private BaseGmsClient.ConnectionProgressReportCallbacks progressCallbacks;
    private AuthService service;
    /**
     * Whether bindService succeeded; disconnect unbinds only when it did.
     */
    private boolean bound;

    AuthApiClientImpl(Context context, Looper looper, ClientSettings clientSettings, AuthApiOptions options,
                      ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.options = options;
        this.connectionCallbacks = connectionCallbacks;
    }

    @Override
    public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        progressCallbacks = callbacks;
        // setPackage limits the intent to this app's package, so only a service of this app can
        // match the action.
        bound = context.bindService(new Intent(options.serviceAction).setPackage(context.getPackageName()), this,
                Context.BIND_AUTO_CREATE);
        // A failed bind is reported as SERVICE_MISSING at once; no onServiceConnected follows it.
        if (!bound) {
            callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // queryLocalInterface returns an object only for a binder in this process registered under
        // the descriptor; a binder from another process, or a null binder, yields null here.
        IInterface local = binder == null ? null : binder.queryLocalInterface(AuthService.DESCRIPTOR);
        service = local instanceof AuthService ? (AuthService) local : null;
        // SUCCESS only when a local AuthService was found, otherwise SERVICE_INVALID; service then
        // stays null, so getAuthService keeps throwing.
        progressCallbacks.onReportServiceBinding(new ConnectionResult(
                service != null ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_INVALID));
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        // There is no remote broker to reach, so the framework is told straight away that the
        // client is connected.
        connectionCallbacks.onConnected(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The binding itself stays and bound remains true, so isConnecting reports true until
        // onServiceConnected runs again.
        service = null;
    }

    @Override
    public AuthService getAuthService() throws DeadObjectException {
        // DeadObjectException is a RemoteException, so callers see a missing service as a failed
        // remote call.
        if (service == null) {
            throw new DeadObjectException();
        }
        return service;
    }

    @Override
    public void disconnect() {
        if (bound) {
            context.unbindService(this);
        }
        bound = false;
        service = null;
    }

    @Override
    public void disconnect(String reason) {
        disconnect();
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }

    @Override
    public boolean isConnecting() {
        return bound && service == null;
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public String getEndpointPackageName() {
        return context.getPackageName();
    }

    @Override
    public String getLastDisconnectMessage() {
        return null;
    }

    @Override
    public Set<Scope> getScopesForConnectionlessNonSignIn() {
        return Collections.emptySet();
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        // No sign-in state is held, so sign-out completes at once.
        callbacks.onSignOutComplete();
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }
}
