// Stand-in for the Play-services auth service behind AuthService (a remote service, not
// available here): an AuthServiceStub that answers from an AccountStore, on the calling thread.
// The numbered requests carry no fields and name no operation, so it answers them with a failure.
package app.auth.rpc;

import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.internal.AuthErrors;

import java.util.Collections;

/**
 * Answers each served request on the calling thread by running it against the AccountStore and
 * reporting the result through the callbacks. Each numbered request that has no operation here
 * gets a DEVELOPER_ERROR status naming its number.
 */
public final class LocalAuthService extends AuthServiceStub {
    /** The intent action the auth API's client binds to. */
    public static final String ACTION = "app.auth.rpc.AUTH_SERVICE";

    private final AccountStore store;

    public LocalAuthService(AccountStore store) {
        this.store = store;
    }

    private interface Operation {
        ResponseParcel run();
    }

    /**
     * A Failure from the operation becomes a status through AuthErrors.toStatus of its code. Null
     * callbacks drop the answer, whether success or failure, but any changes already made to the
     * store remain. Other exceptions reach the caller.
     */
    private static void answer(AuthCallbacks callbacks, Operation operation) throws RemoteException {
        ResponseParcel response;
        try {
            response = operation.run();
        } catch (AccountStore.Failure failure) {
            if (callbacks != null) {
                callbacks.onFailure(AuthErrors.toStatus(failure.getMessage()));
            }
            return;
        }
        if (callbacks != null) {
            callbacks.onResponse(response);
        }
    }

    private static ResponseParcel signedIn(StsToken token, AccountStore.Account account) {
        try {
            return new ResponseParcel(token.toJsonString(), AccountStore.details(account));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private ResponseParcel signedIn(AccountStore.Account account) {
        return signedIn(store.issue(account), account);
    }

    private static void notServed(AuthCallbacks callbacks, int code) throws RemoteException {
        if (callbacks != null) {
            callbacks.onFailure(new Status(CommonStatusCodes.DEVELOPER_ERROR, "request " + code + " is not served here"));
        }
    }

    @Override
    public void signInWithEmailAndPassword(SignInWithEmailRequest request, AuthCallbacks callbacks) throws RemoteException {
        answer(callbacks, () -> signedIn(store.signIn(request.email, request.password)));
    }

    @Override
    public void createUserWithEmailAndPassword(CreateUserRequest request, AuthCallbacks callbacks) throws RemoteException {
        answer(callbacks, () -> signedIn(store.create(request.email, request.password)));
    }

    @Override
    public void sendUserTokenRequest(UserTokenRequest request, AuthCallbacks callbacks) throws RemoteException {
        // token() checks the access token through account() first, so an unknown or expired token
        // fails before the account is looked up.
        answer(callbacks, () -> signedIn(store.token(request.idToken), store.account(request.idToken)));
    }

    @Override
    public void fetchSignInMethodsForEmail(EmailRequest request, AuthCallbacks callbacks) throws RemoteException {
        answer(callbacks, () -> {
            AccountStore.Account account = store.byEmail(request.getSubject());
            // An unknown email is not a failure: it answers with a null uid and an empty provider
            // list.
            return new ResponseParcel(null, account != null ? AccountStore.details(account)
                    : new ResponseDetails(null, request.getSubject(), Collections.emptyList()));
        });
    }

    @Override
    public void signInWithPhoneNumber(PhoneRequest request, AuthCallbacks callbacks) throws RemoteException {
        answer(callbacks, () -> signedIn(store.signInByPhone(request.getPhoneNumber(), request.getSecret())));
    }

    @Override
    public void handleRequest106(ChangePasswordAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
        answer(callbacks, () -> {
            AccountStore.Account account = store.account(StsToken.parse(request.getCachedState()).getAccessToken());
            account.password = request.getPassword();
            account.providers.add("password");
            return signedIn(account);
        });
    }

    @Override
    public void handleRequest115(CachedStateAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
        answer(callbacks, () -> new ResponseParcel(request.getCachedState(),
                AccountStore.details(store.account(StsToken.parse(request.getCachedState()).getAccessToken()))));
    }

    @Override
    public void handleRequest131(UnenrollMfaAidlRequest request, AuthCallbacks callbacks) throws RemoteException {
        answer(callbacks, () -> {
            AccountStore.Account account = store.account(StsToken.parse(request.getCachedTokenState()).getAccessToken());
            // An unknown factor raises MFA_ENROLLMENT_NOT_FOUND, which AuthErrors maps to its
            // default code 17499.
            if (!account.factors.remove(request.getUid())) {
                throw new AccountStore.Failure("MFA_ENROLLMENT_NOT_FOUND");
            }
            return new ResponseParcel(request.getCachedTokenState(), AccountStore.details(account));
        });
    }

    @Override
    public void handleRequest101(Request101 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 101);
    }

    @Override
    public void handleRequest102(Request102 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 102);
    }

    @Override
    public void handleRequest103(Request103 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 103);
    }

    @Override
    public void handleRequest104(Request104 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 104);
    }

    @Override
    public void handleRequest105(Request105 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 105);
    }

    @Override
    public void handleRequest107(Request107 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 107);
    }

    @Override
    public void handleRequest108(Request108 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 108);
    }

    @Override
    public void handleRequest111(Request111 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 111);
    }

    @Override
    public void handleRequest112(Request112 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 112);
    }

    @Override
    public void handleRequest113(Request113 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 113);
    }

    @Override
    public void handleRequest114(Request114 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 114);
    }

    @Override
    public void handleRequest116(Request116 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 116);
    }

    @Override
    public void handleRequest117(Request117 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 117);
    }

    @Override
    public void handleRequest119(Request119 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 119);
    }

    @Override
    public void handleRequest120(Request120 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 120);
    }

    @Override
    public void handleRequest121(Request121 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 121);
    }

    @Override
    public void handleRequest122(Request122 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 122);
    }

    @Override
    public void handleRequest124(Request124 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 124);
    }

    @Override
    public void handleRequest126(Request126 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 126);
    }

    @Override
    public void handleRequest127(Request127 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 127);
    }

    @Override
    public void handleRequest128(Request128 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 128);
    }

    @Override
    public void handleRequest129(Request129 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 129);
    }

    @Override
    public void handleRequest130(Request130 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 130);
    }

    @Override
    public void handleRequest132(Request132 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 132);
    }

    @Override
    public void handleRequest133(Request133 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 133);
    }

    @Override
    public void handleRequest134(Request134 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 134);
    }

    @Override
    public void handleRequest135(Request135 request, AuthCallbacks callbacks) throws RemoteException {
        notServed(callbacks, 135);
    }
}
