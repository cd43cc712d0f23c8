package app.ads;

import android.app.Activity;

import adcore.RequestBuilder;
import adcore.RequestConfig;

import com.google.android.gms.common.internal.Preconditions;

import appopen.AppOpenAdLoader;
import appopen.AppOpenLoadCallback;
import appopen.AppOpenLoadTask;

import com.google.android.gms.internal.ads.d30;
import com.google.android.gms.internal.ads.gm;
import com.google.android.gms.internal.ads.og;
import com.google.android.gms.internal.ads.wk;

import flags.FlagStore;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Holds at most one app open ad; the loading and showing flags keep loads and shows from
 * overlapping.
 */
public final class AdCache implements AdSource {

    // Wrapper for Google Mobile Ads SDK app open ads.
    // The cache class which loads, check the status and shows the Google Mobile
    // Ads SDK ads automatically.
    private final Activity activity;

    AppOpenAdLoader ad = null;

    boolean loading = false;
    long loadTime;
    long shownTime;
    public boolean showing = false;

    public AdCache(Activity activity) {
        this.activity = activity;
        AdMobInitializer.initialize(activity);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void show(AdListener listener) {
        // Do nothing if the ad is already showing.
        if (this.showing) return;

        // 1. When the ad is available and can be shown.
        if (isAvailable()) {
            // The listener is attached before show, so a dismissal or failed show resets showing
            // and starts a reload.
            this.ad.setListener(new AdEventCallback(this, listener));
            // Set before show() so a repeated call during display returns early; the event
            // callback clears it.
            this.showing = true;
            this.ad.show(activity);
            return;
        }

        // 2. When the ad is not available and cannot be shown. It starts loading
        // the new one and calls the OnClosed callback to continue the flow.
        if (listener != null) {
            listener.onClosed();
        }
        load();
    }

    // Checks if the ad is available and can be shown.
    @Override
    public final boolean isAvailable() {
        // Example: an ad loaded 3 h ago is 10,800,000 ms old, under 14,400,000 (4 h), so it is
        // available; an older one lets load() fetch again.
        return this.ad != null && (new Date()).getTime() - loadTime < TimeUnit.HOURS.toMillis(1) * 4.0F;
    }

    @Override
    public final void load() {
        // Do nothing if the the cache is already loading or the does the ad is already available.
        if (this.loading || this.isAvailable()) return;

        // Cleared by LoadCallback on success or failure; both load paths below report to the same
        // callback.
        this.loading = true;

        RequestConfig adRequest = new RequestBuilder().build();
        AppOpenLoadCallback callback = new LoadCallback(this);
        Preconditions.checkNotNull(activity, "Context cannot be null.");
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        wk.a(activity);
        // Load on the background executor when both flags enable it.
        if ((Boolean) gm.d.d()) {
            if ((Boolean) FlagStore.getInstance().getValue(wk.h9)) {
                d30.b.execute(new AppOpenLoadTask(activity, adRequest, callback));
                return;
            }
        }
        new og(activity, "ca-app-pub-0000000000000000/0000000000", adRequest.getInternalRequest(), 3, callback).a();
    }

    @Override
    public final long getShownTime() {
        return this.shownTime;
    }
}
