/*
 * Registered by NetworkStateTracker's constructor, it copies each notified state into the
 * tracker's cached state so getState returns the latest one.
 */
package app.network;

final class NetworkChangeRelay implements NetworkStateListener {
    final NetworkStateTracker monitor;

    NetworkChangeRelay(NetworkStateTracker networkStateTracker) {
        this.monitor = networkStateTracker;
    }

    @Override
    public final void onNetworkStateChanged(NetworkState networkState) {
        NetworkStateTracker.setCachedState(this.monitor, networkState);
    }
}
