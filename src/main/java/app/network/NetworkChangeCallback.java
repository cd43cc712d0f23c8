/*
 * Turns system callbacks for a network becoming available or lost into a call to
 * NetworkStateTracker.notifyListeners on the main thread.
 */
package app.network;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;

import utils.HandlerUtils;

@TargetApi(21)
final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback implements Runnable {
    private final NetworkStateTracker tracker;

    NetworkChangeCallback(NetworkStateTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onAvailable(Network network) {
        // Posting itself as the Runnable moves work off the connectivity callback thread; run then
        // performs the notification.
        HandlerUtils.runOnMain(this);
    }

    @Override
    public final void onLost(Network network) {
        HandlerUtils.runOnMain(this);
    }

    @Override
    public final void run() {
        this.tracker.notifyListeners();
    }
}
