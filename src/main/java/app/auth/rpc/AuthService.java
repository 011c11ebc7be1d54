/*
 * Declares the interface of the auth service binder: one method per operation, each taking a
 * request object and the AuthCallbacks the service answers through, and each able to throw
 * RemoteException. The descriptor names the interface for binder registration and interface-token
 * checks; AuthApiClientImpl looks the local implementation up by it when the service connects, and
 * calls such as CreateUserCall invoke these methods on it with an AuthApiCall's stub callbacks.
 */
package app.auth.rpc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The auth service. Each call takes a request and the callbacks it answers through; the callbacks
 * may be null when a transaction carried no binder.
 */
public interface AuthService extends IInterface {
    /**
     * Must match the name the service's binder registers under; otherwise queryLocalInterface
     * finds nothing and AuthApiClientImpl reports SERVICE_INVALID.
     */
    String DESCRIPTOR = "com.google.firebase.auth.api.internal.IFirebaseAuthService";

    void handleRequest101(Request101 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest102(Request102 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest103(Request103 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest104(Request104 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest105(Request105 request, AuthCallbacks callbacks) throws RemoteException;

    /**
     * Its request carries the cached token state and a password, read from parcel fields 1 and 2.
     */
    void handleRequest106(ChangePasswordAidlRequest request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest107(Request107 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest108(Request108 request, AuthCallbacks callbacks) throws RemoteException;

    void fetchSignInMethodsForEmail(EmailRequest request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest111(Request111 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest112(Request112 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest113(Request113 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest114(Request114 request, AuthCallbacks callbacks) throws RemoteException;

    /**
     * Its request carries only the serialized token state.
     */
    void handleRequest115(CachedStateAidlRequest request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest116(Request116 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest117(Request117 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest119(Request119 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest120(Request120 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest121(Request121 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest122(Request122 request, AuthCallbacks callbacks) throws RemoteException;

    void signInWithPhoneNumber(PhoneRequest request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest124(Request124 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest126(Request126 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest127(Request127 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest128(Request128 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest129(Request129 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest130(Request130 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest131(UnenrollMfaAidlRequest request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest132(Request132 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest133(Request133 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest134(Request134 request, AuthCallbacks callbacks) throws RemoteException;

    void handleRequest135(Request135 request, AuthCallbacks callbacks) throws RemoteException;

    void signInWithEmailAndPassword(SignInWithEmailRequest request, AuthCallbacks callbacks) throws RemoteException;

    /**
     * Called by CreateUserCall with the task's request and stubCallback; the answer comes back
     * through onResponse or onFailure of those callbacks, which complete or fail the task.
     */
    void createUserWithEmailAndPassword(CreateUserRequest request, AuthCallbacks callbacks) throws RemoteException;

    void sendUserTokenRequest(UserTokenRequest request, AuthCallbacks callbacks) throws RemoteException;
}
