/*
 * Runnable that loads an app-open ad with format 3 for an activity, using an ad unit id fixed in
 * the constructor. An IllegalStateException from the og call is reported through ry under
 * "AppOpenAd.load".
 */
package appopen;

import android.app.Activity;
import android.content.Context;

import ads.AdLoadRequest;

import com.google.android.gms.internal.ads.og;
import com.google.android.gms.internal.ads.ry;

public final class AppOpenLoadTask implements Runnable {

    public final AppOpenLoadCallback callback;
    public final Context context;
    public final AdLoadRequest request;
    public final String adUnitId;

    /**
     * The activity itself serves as the Context handed to the load.
     */
    public AppOpenLoadTask(Activity activity, AdLoadRequest request, AppOpenLoadCallback callback) {
        this.context = activity;
        this.adUnitId = "YOUR_AD_UNIT_ID";
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            new og(context, adUnitId, request.build(), 3, callback).a();
        } catch (IllegalStateException e) {
            ry.a(context).c("AppOpenAd.load", e);
        }
    }
}
