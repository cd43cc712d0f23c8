package app.ads;

import android.app.Activity;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.network.NetworkState;
import app.network.NetworkStateListener;

import main.EasyApp;

import utils.HandlerUtils;

/**
 * Refreshes are throttled on uptimeMillis, while ad expiry in AdCache uses wall-clock time.
 */
public final class AdManager implements NetworkStateListener {

    // App-open ads auto-refresh interval: 5 minutes.
    private static final long refreshIntervalMs = TimeUnit.MINUTES.toMillis(5);

    // Minimum interval between refreshes: 1 minute.
    // If the last refresh ran more than 1 minute ago, a new refresh runs immediately;
    // otherwise the next refresh is scheduled after the refresh interval.
    private static final long minRefreshIntervalMs = TimeUnit.MINUTES.toMillis(1);

    private final ArrayList caches = new ArrayList();
    private final ShownTimeComparator comparator = new ShownTimeComparator();
    private final RefreshTask refreshTask;
    private long lastRefreshTime;

    public AdManager(Activity activity) {

        this.caches.add(new AdCache(activity));

        // Listen for network changes to refresh the ads.
        this.refreshTask = new RefreshTask(this);
        // Registered after refreshTask is set, so a network callback never posts a null task.
        EasyApp.getNetworkMonitor().addListener(this);

    }

    public static void refreshFrom(AdManager adManager) {
        adManager.refreshAll();
    }

    /**
     * Runs once per call; nothing here posts the next refresh, which comes from scheduleRefresh.
     */
    private void refreshAll() {
        this.lastRefreshTime = SystemClock.uptimeMillis();
        Iterator iterator = this.caches.iterator();

        while (iterator.hasNext()) {
            AdSource adSource = (AdSource) iterator.next();
            adSource.load();
        }
    }

    public static void trackAdEvent(String provider, String adFormat) {
        Map params = new HashMap();
        params.put("provider", provider);
        params.put("format", adFormat);
    }

    @Override
    public final void onNetworkStateChanged(NetworkState state) {
        if (state.isConnected()) {
            this.scheduleRefresh(false);
        } else {
            // Going offline drops any pending refresh; reconnecting goes back through the
            // throttle.
            HandlerUtils.cancel(this.refreshTask);
        }

    }

    public final void destroy() {
        // Unregistered before cancelling so a late network change cannot post the task again.
        EasyApp.getNetworkMonitor().removeListener(this);
        HandlerUtils.cancel(this.refreshTask);
        Iterator iterator = this.caches.iterator();

        while (iterator.hasNext()) {
            AdSource adSource = (AdSource) iterator.next();
            adSource.release();
        }

    }

    public final void scheduleRefresh(boolean immediate) {
        // Cancelling first keeps at most one refresh pending.
        HandlerUtils.cancel(this.refreshTask);
        // Example: a last refresh 30 s ago posts one in 5 min; 90 s ago refreshes now. immediate
        // true always refreshes now.
        if (!immediate && SystemClock.uptimeMillis() - lastRefreshTime <= minRefreshIntervalMs) {
            HandlerUtils.postDelayed(this.refreshTask, refreshIntervalMs);
        } else {
            this.refreshAll();
        }
    }

    public final void showAd(AdListener adListener) {
        // 1. Do nothing when there are no ad sources.
        if (this.caches.isEmpty()) return;

        // 2. Only show the ad with the earliest show time when there are multiple ads ready.
        Collections.sort(caches, comparator);
        // The sort reorders caches in place, so iteration sees the least recently shown source
        // first.
        Iterator iterator = this.caches.iterator();

        while (iterator.hasNext()) {
            AdSource adSource = (AdSource) iterator.next();
            // 3. Show the ad only when the ad is available.
            if (adSource.isAvailable()) {
                adSource.show(adListener);
                break;
            }
        }

        // 4. Auto-refresh the ads after every show no matter the ad has been shown successfully.
        scheduleRefresh(false);
    }
}
