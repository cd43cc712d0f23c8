/*
 * Wraps a NetworkInfo snapshot together with a forced flag.
 */
package app.network;

import android.net.NetworkInfo;

public final class NetworkState {
    private final NetworkInfo networkInfo;
    private final boolean forced;

    NetworkState() {
        this.networkInfo = null;
        this.forced = false;
    }

    public final boolean isConnected() {
        NetworkInfo info = this.networkInfo;
        // Connected only when forced is false and info is non-null, so the no-argument instance
        // always reports false.
        return (this.forced || info == null) ? false : info.isConnected();
    }

    @Override
    public final String toString() {
        return super.toString();
    }

    NetworkState(NetworkInfo networkInfo, boolean forced) {
        this.networkInfo = networkInfo;
        this.forced = forced;
    }
}
