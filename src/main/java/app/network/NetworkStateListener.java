/*
 * A single-method listener, usable as a lambda, for receiving NetworkState values.
 */
package app.network;

/** Told each connectivity state NetworkStateTracker computes. */
public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkState networkState);
}
