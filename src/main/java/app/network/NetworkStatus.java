/*
 * Immutable snapshot of whether a NetworkState was connected when taken; the no-argument
 * constructor starts disconnected.
 */
package app.network;

final class NetworkStatus {
    public final boolean connected;

    private NetworkStatus(boolean connected) {
        this.connected = connected;
    }

    public static NetworkStatus fromState(NetworkState networkState) {
        return new NetworkStatus(networkState.isConnected());
    }

    final NetworkStatus copy() {
        return new NetworkStatus(this.connected);
    }

    @Override
    public final String toString() {
        return "";
    }

    NetworkStatus() {
        this(false);
    }
}
