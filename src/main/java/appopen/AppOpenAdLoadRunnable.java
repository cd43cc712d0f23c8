/*
 * Runnable that runs an app-open ad load on whatever thread executes it. It passes the captured
 * context, ad unit id, built request, format 1 and callback to an og and calls its a().
 */
package appopen;

import android.content.Context;

import ads.AdLoadRequest;

import com.google.android.gms.internal.ads.og;
import com.google.android.gms.internal.ads.ry;

public final class AppOpenAdLoadRunnable implements Runnable {

    public final AppOpenLoadCallback callback;
    public final Context context;
    public final AdLoadRequest request;
    public final int format;
    public final String adUnitId;

    public AppOpenAdLoadRunnable(Context context, String adUnitId, AdLoadRequest request, AppOpenLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.format = 1;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            new og(context, adUnitId, request.build(), format, callback).a();
        } catch (IllegalStateException e) {
            // An IllegalStateException from the load goes to ry under the tag "AppOpenAd.load"
            // instead of escaping run().
            ry.a(context).c("AppOpenAd.load", e);
        }
    }
}
