package app.auth.rpc;

import com.google.android.gms.common.api.Api;

/**
 * Options of the auth API: the service action its client binds to.
 */
final class AuthApiOptions implements Api.ApiOptions.HasOptions {
    final String serviceAction;

    AuthApiOptions(String serviceAction) {
        this.serviceAction = serviceAction;
    }
}
