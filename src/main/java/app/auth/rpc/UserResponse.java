package app.auth.rpc;

/**
 * A user as the backend describes it.
 */
public interface UserResponse {
}
