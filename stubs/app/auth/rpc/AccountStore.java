// Stand-in for the sign-in service's account database (the server behind AuthClient and
// AuthService, not available here): accounts, the tokens issued to them and the codes sent to
// their addresses, held in memory.
package app.auth.rpc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public final class AccountStore {
    /** A refused request; the message is the backend's error code. */
    static final class Failure extends RuntimeException {
        Failure(String code) {
            super(code);
        }
    }

    static final class Account {
        final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        String email;
        String password;
        String displayName;
        String phoneNumber;
        boolean emailVerified;
        final Set<String> providers = new TreeSet<>();
        final Set<String> factors = new TreeSet<>();
    }

    /** Lifetime of the access tokens issued from now on, in seconds. */
    public long tokenLifetimeSeconds = 3600;
    /** The last code sent to each email address or phone number, as its owner would read it. */
    public final Map<String, String> outbox = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, StsToken> accessTokens = new HashMap<>();
    private final Map<String, Account> tokenOwners = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();

    synchronized Account create(String email, String password) {
        if (email != null && byEmail(email) != null) {
            throw new Failure("EMAIL_EXISTS");
        }
        Account account = new Account();
        account.email = email;
        account.password = password;
        if (password != null) {
            account.providers.add("password");
        }
        accounts.put(account.uid, account);
        return account;
    }

    synchronized Account signIn(String email, String password) {
        Account account = byEmail(email);
        if (account == null) {
            throw new Failure("EMAIL_NOT_FOUND");
        }
        if (account.password == null || !account.password.equals(password)) {
            throw new Failure("INVALID_PASSWORD");
        }
        return account;
    }

    synchronized Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    synchronized Account byPhone(String phoneNumber) {
        for (Account account : accounts.values()) {
            if (phoneNumber.equals(account.phoneNumber)) {
                return account;
            }
        }
        return null;
    }

    /** Signs in the owner of a phone number with the code sent to it, creating the account if needed. */
    synchronized Account signInByPhone(String phoneNumber, String code) {
        if (code == null || !phoneNumber.equals(useCode(code, "PHONE"))) {
            throw new Failure("INVALID_CODE");
        }
        Account account = byPhone(phoneNumber);
        if (account == null) {
            account = create(null, null);
            account.phoneNumber = phoneNumber;
            account.providers.add("phone");
        }
        return account;
    }

    synchronized Account byUid(String uid) {
        Account account = accounts.get(uid);
        if (account == null) {
            throw new Failure("USER_NOT_FOUND");
        }
        return account;
    }

    /** The account of a live access token. */
    synchronized Account account(String accessToken) {
        StsToken token = accessTokens.get(accessToken);
        if (token == null || !accounts.containsValue(tokenOwners.get(accessToken))) {
            throw new Failure("INVALID_ID_TOKEN");
        }
        if (!token.isValid()) {
            throw new Failure("TOKEN_EXPIRED");
        }
        return tokenOwners.get(accessToken);
    }

    synchronized StsToken token(String accessToken) {
        account(accessToken);
        return accessTokens.get(accessToken);
    }

    synchronized StsToken issue(Account account) {
        String refreshToken = "rt-" + UUID.randomUUID();
        refreshTokens.put(refreshToken, account);
        return issue(account, refreshToken);
    }

    private StsToken issue(Account account, String refreshToken) {
        StsToken token = new StsToken(refreshToken, "at-" + UUID.randomUUID(), tokenLifetimeSeconds, "Bearer");
        accessTokens.put(token.getAccessToken(), token);
        tokenOwners.put(token.getAccessToken(), account);
        return token;
    }

    /** A new access token for a refresh token; the refresh token stays the same. */
    synchronized StsToken refresh(String refreshToken) {
        Account account = refreshTokens.get(refreshToken);
        if (account == null || !accounts.containsValue(account)) {
            throw new Failure("INVALID_REFRESH_TOKEN");
        }
        return issue(account, refreshToken);
    }

    synchronized void delete(Account account) {
        accounts.remove(account.uid);
    }

    /** Sends a new code for a purpose to an email address or phone number. */
    synchronized String sendCode(String destination, String purpose) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        codes.put(code, new String[] {destination, purpose});
        outbox.put(destination, code);
        return code;
    }

    /** Uses up a code sent for the purpose; returns the address it was sent to. */
    synchronized String useCode(String code, String purpose) {
        String[] sent = codes.get(code);
        if (sent == null || !sent[1].equals(purpose)) {
            throw new Failure("INVALID_OOB_CODE");
        }
        codes.remove(code);
        return sent[0];
    }

    static AccountLookupResponse lookup(Account account) {
        return new AccountLookupResponse(account.uid, account.email, account.displayName, account.emailVerified,
                new ArrayList<>(account.providers));
    }

    static ResponseDetails details(Account account) {
        return new ResponseDetails(account.uid, account.email, new ArrayList<>(account.providers));
    }
}
