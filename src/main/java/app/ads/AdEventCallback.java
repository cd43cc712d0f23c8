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
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onShown();
        }

    }

    @Override
    public final void onAdDismissed() {
        AdCache cache = this.cache;
        // Cleared before load() below, since load() returns early while isAvailable() still sees
        // an ad.
        cache.ad = null;
        cache.showing = false;
        // Written only on dismissal, not when showing fails.
        EasyApp.getPrefs(StoreKey.ADS).edit().putLong("last_ad_dismiss", System.currentTimeMillis()).apply();
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onClosed();
        }

        cache.load();
    }

    @Override
    public final void onAdFailedToShow() {
        AdCache cache = this.cache;
        // Same order as dismissal: the failed ad is dropped first so the reload is not skipped.
        cache.ad = null;
        cache.showing = false;
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onClosed();
        }

        cache.load();
    }

    @Override
    public final void onAdImpression() {
        AdCache cache = this.cache;
        // Read through getShownTime(); AdManager sorts sources by it before each show.
        cache.shownTime = (new Date()).getTime();
        AdListener listener = this.listener;
        if (listener != null) {
            listener.onImpression();
        }

    }
}
