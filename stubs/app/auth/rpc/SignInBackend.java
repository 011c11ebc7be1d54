// Stand-in for the sign-in backend behind AuthClient (a remote service, not available here): it
// answers each request from an AccountStore, on the calling thread.
package app.auth.rpc;

import android.content.Context;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.IdpCredential;

import java.util.Collections;
import java.util.function.Supplier;

public final class SignInBackend implements AuthClient {
    private final AccountStore store;

    public SignInBackend(AccountStore store) {
        this.store = store;
    }

    private static void answer(ResponseListener listener, Supplier<Object> operation) {
        Object result;
        try {
            result = operation.get();
        } catch (AccountStore.Failure failure) {
            listener.onFailure(failure.getMessage());
            return;
        }
        listener.onSuccess(result);
    }

    /** A sign-in answer with new tokens for the account. */
    private IdpResponse signedIn(AccountStore.Account account) {
        return signedIn(store.issue(account), account);
    }

    private IdpResponse signedIn(StsToken token, AccountStore.Account account) {
        IdpResponse response = new IdpResponse();
        response.idToken = token.getAccessToken();
        response.refreshToken = token.getRefreshToken();
        response.expiresIn = store.tokenLifetimeSeconds;
        response.email = account.email;
        return response;
    }

    private AccountStore.Account linkPassword(AccountStore.Account account, String email, String password) {
        account.email = email;
        account.password = password;
        account.providers.add("password");
        return account;
    }

    @Override
    public void refresh(RefreshRequest request, ResponseListener listener) {
        answer(listener, () -> store.refresh(request.getRefreshToken()));
    }

    @Override
    public void requestAccountLink(UserRequest request, ResponseListener listener) {
        answer(listener, () -> AccountStore.lookup(store.byUid(request.getUser().getUid())));
    }

    @Override
    public void requestStsToken(StsTokenRequest request, ResponseListener listener) {
        answer(listener, () -> AccountStore.lookup(store.account(request.getAccessToken())));
    }

    @Override
    public void sendMfaRequest(MfaRequest request, ResponseListener listener) {
        AuthCredential credential = request.getCredential();
        answer(listener, () -> {
            if (credential == null) {
                throw new AccountStore.Failure("INVALID_IDP_RESPONSE");
            }
            if (request.getKind() == MfaRequest.LINK) {
                AccountStore.Account account = store.account(request.getUserToken());
                AccountStore.Account owner = store.byEmail(credential.getEmail());
                if (owner != null && owner != account) {
                    IdpResponse response = new IdpResponse();
                    response.collision = true;
                    response.email = credential.getEmail();
                    response.credential = new IdpCredential(credential.getProvider(), credential.getEmail());
                    return response;
                }
                return signedIn(linkPassword(account, credential.getEmail(), credential.getSecret()));
            }
            AccountStore.Account account;
            try {
                account = store.signIn(credential.getEmail(), credential.getSecret());
            } catch (AccountStore.Failure refused) {
                IdpResponse response = new IdpResponse();
                response.errorMessage = refused.getMessage();
                response.email = credential.getEmail();
                response.credential = new IdpCredential(credential.getProvider(), credential.getEmail());
                return response;
            }
            if (request.getIdToken() != null && store.account(request.getIdToken()) != account) {
                throw new AccountStore.Failure("USER_MISMATCH");
            }
            IdpResponse response = signedIn(account);
            response.requestUri = request.getRequestUri();
            return response;
        });
    }

    @Override
    public void verify(VerifyRequest request, ResponseListener listener) {
        answer(listener, () -> {
            AccountStore.Account account = store.account(request.getIdToken());
            if (request.getEmailToken() != null) {
                if (!store.useCode(request.getEmailToken(), OobRequest.VERIFY_EMAIL).equalsIgnoreCase(account.email)) {
                    throw new AccountStore.Failure("INVALID_OOB_CODE");
                }
                account.emailVerified = true;
            }
            if (request.getPassword() != null && (!request.getPassword().equals(account.password)
                    || request.getEmail() != null && !request.getEmail().equalsIgnoreCase(account.email))) {
                throw new AccountStore.Failure("INVALID_PASSWORD");
            }
            return AccountStore.lookup(account);
        });
    }

    @Override
    public void sendEmailRequest(EmailRequest request, ResponseListener listener) {
        answer(listener, () -> {
            if (request.getEmail() != null) {
                AccountStore.Account account = store.account(request.getSubject());
                if (store.byEmail(request.getEmail()) != null) {
                    throw new AccountStore.Failure("EMAIL_EXISTS");
                }
                account.email = request.getEmail();
                account.emailVerified = false;
                return AccountStore.lookup(account);
            }
            AccountStore.Account account = store.byEmail(request.getSubject());
            if (request.getExtra() == null) {
                if (account == null) {
                    throw new AccountStore.Failure("EMAIL_NOT_FOUND");
                }
                return AccountStore.lookup(account);
            }
            return signInByCode(request.getExtra(), request.getSubject());
        });
    }

    /** Signs in the owner of the address a sign-in code went to, creating the account if needed. */
    private IdpResponse signInByCode(String code, String expectedEmail) {
        String email = store.useCode(code, OobRequest.EMAIL_SIGNIN);
        if (expectedEmail != null && !expectedEmail.equalsIgnoreCase(email)) {
            throw new AccountStore.Failure("INVALID_OOB_CODE");
        }
        AccountStore.Account account = store.byEmail(email);
        if (account == null) {
            account = store.create(email, null);
        }
        account.emailVerified = true;
        account.providers.add("emailLink");
        return signedIn(account);
    }

    @Override
    public void sendPhoneRequest(PhoneRequest request, ResponseListener listener) {
        answer(listener, () -> {
            if (request.getEmail() != null) {
                if (request.getIdToken() == null) {
                    return signedIn(store.signIn(request.getEmail(), request.getSecret()));
                }
                AccountStore.Account account = store.account(request.getIdToken());
                if (store.byEmail(request.getEmail()) != null && store.byEmail(request.getEmail()) != account) {
                    throw new AccountStore.Failure("EMAIL_EXISTS");
                }
                return signedIn(linkPassword(account, request.getEmail(), request.getSecret()));
            }
            if (request.getPhoneNumber() != null && request.getSecret() != null) {
                return signedIn(store.signInByPhone(request.getPhoneNumber(), request.getSecret()));
            }
            if (request.getPhoneNumber() != null) {
                // The code is only recorded in the store's outbox for a test to read; no text
                // message goes out, unlike Firebase phone sign-in, which delivers the code by SMS.
                store.sendCode(request.getPhoneNumber(), "PHONE");
                AccountStore.Account account = store.byPhone(request.getPhoneNumber());
                return account != null ? AccountStore.lookup(account)
                        : new AccountLookupResponse(null, null, null, false, Collections.emptyList());
            }
            return signedIn(store.account(request.getIdToken()));
        });
    }

    @Override
    public void signInAnonymously(Context context, AnonymousSignInRequest request, ResponseListener listener) {
        answer(listener, () -> signedIn(store.create(null, null)));
    }

    @Override
    public void setAccountInfo(Context context, AccountInfo request, ResponseListener listener) {
        answer(listener, () -> {
            AccountStore.Account account = store.account(request.getIdToken());
            if (request.getDisplayName() != null) {
                account.displayName = request.getDisplayName();
            }
            if (request.getEmailVerified() != null) {
                account.emailVerified = request.getEmailVerified();
            }
            return AccountStore.lookup(account);
        });
    }

    @Override
    public void signInWithTicket(TicketRequest request, ResponseListener listener) {
        answer(listener, () -> signInByCode(request.getTicket(), null));
    }

    @Override
    public void sendPhoneCredentialRequest(Context context, PhoneCredentialRequest request, ResponseListener listener) {
        answer(listener, () -> {
            AccountStore.Account account = store.account(request.getIdToken());
            if (store.account(request.getMfaEnrollmentToken()) != account) {
                throw new AccountStore.Failure("USER_MISMATCH");
            }
            account.factors.add(request.getDisplayName() == null ? "phone" : request.getDisplayName());
            return AccountStore.lookup(account);
        });
    }

    @Override
    public void sendCredentialRequest(Context context, CredentialRequest request, ResponseListener listener) {
        answer(listener, () -> {
            AccountStore.Account account = store.account(request.getIdToken());
            store.delete(account);
            return AccountStore.lookup(account);
        });
    }

    @Override
    public void sendTokenRequest(TokenRequest request, ResponseListener listener) {
        answer(listener, () -> signedIn(store.create(request.getEmail(), request.getPassword())));
    }

    @Override
    public void exchangeToken(TokenExchangeRequest request, ResponseListener listener) {
        answer(listener, () -> {
            StsToken token = store.refresh(request.getRefreshToken());
            return signedIn(token, store.account(token.getAccessToken()));
        });
    }

    @Override
    public void sendOobCode(OobRequest request, ResponseListener listener) {
        answer(listener, () -> {
            AccountStore.Account account = request.getIdToken() != null ? store.account(request.getIdToken())
                    : store.byEmail(request.getEmail());
            if (account == null) {
                throw new AccountStore.Failure("EMAIL_NOT_FOUND");
            }
            // No email is sent here, unlike Firebase's out-of-band codes, which arrive by mail;
            // the code is only kept in the store and its outbox.
            store.sendCode(account.email, request.getRequestType());
            return AccountStore.lookup(account);
        });
    }

    @Override
    public void requestSignInLink(String email, ResponseListener listener) {
        answer(listener, () -> {
            if (email == null) {
                throw new AccountStore.Failure("MISSING_EMAIL");
            }
            // The sign-in code is only stored in memory and the outbox rather than mailed as a
            // link, as Firebase email-link sign-in does.
            store.sendCode(email, OobRequest.EMAIL_SIGNIN);
            AccountStore.Account account = store.byEmail(email);
            return account != null ? AccountStore.lookup(account)
                    : new AccountLookupResponse(null, email, null, false, Collections.emptyList());
        });
    }

    @Override
    public void unlink(UnlinkRequest request, ResponseListener listener) {
        answer(listener, () -> {
            AccountStore.Account account = store.account(request.getIdToken());
            if (!account.providers.remove(request.getProviderId())) {
                throw new AccountStore.Failure("NO_SUCH_PROVIDER");
            }
            return AccountStore.lookup(account);
        });
    }
}
