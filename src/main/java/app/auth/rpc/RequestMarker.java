/*
 * Declares an empty public interface that asks nothing of implementors.
 */
package app.auth.rpc;

public interface RequestMarker {
}
