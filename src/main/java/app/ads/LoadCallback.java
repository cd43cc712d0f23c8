/*
 * Records the outcome of an app open ad load in its AdCache, clearing the loading flag either way
 * so load can run again.
 */
package app.ads;

import adcore.LoadError;

import appopen.AppOpenAdLoader;
import appopen.AppOpenLoadCallback;

import java.util.Date;

final class LoadCallback extends AppOpenLoadCallback {
    final AdCache cache;

    LoadCallback(AdCache cache) {
        this.cache = cache;
    }

    @Override
    public final void onAdFailedToLoad(LoadError error) {
        this.cache.loading = false;
    }

    @Override
    public final void onAdLoaded(Object obj) {
        this.cache.ad = (AppOpenAdLoader) obj;
        this.cache.loading = false;
        // Starts the four-hour window that isAvailable checks.
        this.cache.loadTime = new Date().getTime();
    }
}
