// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import android.content.Context;

import adcore.LoadError;

import app.ads.bridge.AdRequestSnapshot;
import appopen.AppOpenLoadCallback;

/** The app-open ad load: here it always ends in "no fill", reported on the main thread. */
public final class og {
    private final AppOpenLoadCallback callback;

    public og(Context context, String adUnitId, AdRequestSnapshot request, int format, AppOpenLoadCallback callback) {
        this.callback = callback;
    }

    public void a() {
        h30.b.post(() -> callback.onAdFailedToLoad(new LoadError(3, "No fill.")));
    }
}
