/*
 * Supplies the Play services client builder that creates an AuthApiClientImpl from the context,
 * looper, settings and callbacks it is given.
 */
package app.auth.rpc;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

final class FirebaseAuthClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // The options object is cast to AuthApiOptions, so any other non-null type throws
        // ClassCastException.
        return new AuthApiClientImpl(context, looper, clientSettings, (AuthApiOptions) obj, connectionCallbacks, connectionFailedListener);
    }
}
