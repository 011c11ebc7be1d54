package app.auth.rpc;

/**
 * Creates an account with no credential and signs it in.
 */
public final class AnonymousSignInRequest {
}
