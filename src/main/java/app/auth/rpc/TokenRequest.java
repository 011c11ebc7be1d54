package app.auth.rpc;

/**
 * Creates an account with an email address and a password.
 */
public final class TokenRequest {
    private final String email;
    private final String password;

    public TokenRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
