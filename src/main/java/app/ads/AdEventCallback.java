/*
 * Reacts to full-screen events of an app open ad shown by an AdCache. Each event is forwarded to
 * the optional listener. On dismissal or a failure to show, it also clears the cache's ad and
 * showing flag and asks the cache to load again.
 */
package app.ads;

import app.browser.listeners.StoreKey;

import callbacks.FullScreenCallback;

import java.util.Date;

import main.EasyApp;

final class AdEventCallback extends FullScreenCallback {
    final AdCache cache;
    final AdListener listener;

    AdEventCallback(AdCache cache, AdListener listener) {
        super(0);
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public final void onAdShown() {
        if (this.listener != null) {
            this.listener.onShown();
        }

    }

    @Override
    public final void onAdDismissed() {
        // Clearing the ad makes isAvailable false, so the load call at the end is not skipped.
        this.cache.ad = null;
        this.cache.showing = false;
        EasyApp.getPrefs(StoreKey.ADS).edit().putLong("last_ad_dismiss", System.currentTimeMillis()).apply();
        if (this.listener != null) {
            this.listener.onClosed();
        }

        this.cache.load();
    }

    @Override
    public final void onAdFailedToShow() {
        this.cache.ad = null;
        this.cache.showing = false;
        if (this.listener != null) {
            this.listener.onClosed();
        }

        this.cache.load();
    }

    @Override
    public final void onAdImpression() {
        this.cache.shownTime = (new Date()).getTime();
        if (this.listener != null) {
            this.listener.onImpression();
        }

    }
}
