/*
 * Tracks connectivity: computeState reads the active NetworkInfo from the ConnectivityManager,
 * getState caches it lazily, and notifyListeners recomputes it and pushes it to the registered
 * listeners. The constructor adds a NetworkChangeRelay, so every notification also overwrites the
 * cache. start, allowed once per process by a static flag, seeds the status, starts telephony
 * listening, subscribes to the ObserverHub and registers NetworkChangeCallback, which calls
 * notifyListeners on the main thread. Listener changes and notifications are serialized on one
 * lock object.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.util.Iterator;

import main.EasyApp;

import utils.DeferredRemovalList;
import utils.LazyValue;
import utils.ObserverHub;
import utils.Observer;

public final class NetworkStateTracker implements Observer {
    /**
     * Static, so start proceeds only for the first tracker in the process; it is read and set
     * outside the lock.
     */
    private static boolean initialized;
    /**
     * Shared result when there is no active network or the lookup throws; its isConnected is
     * always false.
     */
    private static final NetworkState UNKNOWN_STATE = new NetworkState();
    /**
     * volatile because getState reads it without the lock on its fast path and NetworkChangeRelay
     * writes it.
     */
    private volatile NetworkState cachedState;
    private final NetworkChangeCallback networkCallback = new NetworkChangeCallback(this);
    private final LazyValue observerHubHolder = new ObserverHubHolder();
    private final DeferredRemovalList listeners = new DeferredRemovalList();
    private final Object lock = new Object();
    private final LazyValue telephonyMonitorHolder = LazyValue.create(new TelephonyMonitorFactory());
    private NetworkStatus status = new NetworkStatus();

    public NetworkStateTracker() {
        addListener(new NetworkChangeRelay(this));
    }

    private NetworkState computeState() {
        NetworkState state;
        ConnectivityManager connectivityManager = EasyApp.getConnectivityManager();
        NetworkInfo activeNetworkInfo = null;
        try {
            // A SecurityException, as when the network-state permission is missing, leaves
            // activeNetworkInfo null and so yields UNKNOWN_STATE.
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException unused) {
        }
        if (activeNetworkInfo == null) {
            state = UNKNOWN_STATE;
        } else {
            ((ObserverHub) this.observerHubHolder.get()).getClass();
            state = new NetworkState(activeNetworkInfo, false);
        }
        return state;
    }

    public final void addListener(NetworkStateListener networkStateListener) {
        synchronized (this.lock) {
            this.listeners.add(networkStateListener);
        }
    }

    public final NetworkState getState() {
        NetworkState networkState = this.cachedState;
        // Double-checked locking: re-reading under the lock keeps two threads from both computing
        // and publishing a first state.
        if (networkState == null) {
            synchronized (this.lock) {
                networkState = this.cachedState;
                if (networkState == null) {
                    networkState = computeState();
                    this.cachedState = networkState;
                }
            }
        }
        return networkState;
    }

    public final void notifyListeners() {
        synchronized (this.lock) {
            this.status = this.status.copy();
            NetworkState computeState = computeState();
            this.status = NetworkStatus.fromState(computeState);
            // Listeners run while the lock is held, including the NetworkChangeRelay that stores
            // this same state as cachedState.
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((NetworkStateListener) it.next()).onNetworkStateChanged(computeState);
            }
        }
    }

    /**
     * Only restarts telephony listening, which TelephonyMonitor ignores while it is already
     * registered.
     */
    public final void refresh() {
        ((TelephonyMonitor) this.telephonyMonitorHolder.get()).startListening();
    }

    public final void removeListener(NetworkStateListener networkStateListener) {
        synchronized (this.lock) {
            this.listeners.remove(networkStateListener);
        }
    }

    public final void start() {
        // For example, a second tracker calling start finds initialized true and registers
        // nothing.
        if (!initialized) {
            initialized = true;
            synchronized (this.lock) {
                NetworkState computeState = computeState();
                this.status = NetworkStatus.fromState(computeState);
            }
            ((TelephonyMonitor) this.telephonyMonitorHolder.get()).startListening();
            ((ObserverHub) this.observerHubHolder.get()).addObserver(this);
            NetworkChangeCallback networkChangeCallback = this.networkCallback;
            EasyApp.getConnectivityManager().registerNetworkCallback(new NetworkRequest.Builder().build(), networkChangeCallback);
        }
    }

    /**
     * Only telephony listening stops; the network callback, observer subscription and initialized
     * flag stay as they are, so a later start does nothing.
     */
    public final void stop() {
        ((TelephonyMonitor) this.telephonyMonitorHolder.get()).stopListening();
    }

    /**
     * Static writer used by NetworkChangeRelay; it skips the lock and relies on cachedState being
     * volatile.
     */
    static void setCachedState(NetworkStateTracker networkStateTracker, NetworkState networkState) {
        networkStateTracker.cachedState = networkState;
    }
}
