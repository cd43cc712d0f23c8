/*
 * Abstract app-open ad exposing info, listener and show hooks, plus a static load method. Load
 * null-checks the context and ad unit id, requires the main thread and runs wk.a(context). It then
 * either queues an AppOpenAdLoadRunnable on an executor or starts the load inline.
 */
package appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

import ads.AdInfo;
import ads.AdLoadRequest;

import app.ads.bridge.ServiceLocator;

import callback.AdCallback;

import com.google.android.gms.internal.ads.d30;
import com.google.android.gms.internal.ads.gm;
import com.google.android.gms.internal.ads.og;
import com.google.android.gms.internal.ads.pk;
import com.google.android.gms.internal.ads.wk;

public abstract class AppOpenAdLoader {

    public abstract AdInfo getAdInfo();

    public abstract void setListener(AdCallback listener);

    public abstract void show(Activity activity);

    @Deprecated
    public static void load(Context context, String adUnitId, AdLoadRequest request, AppOpenLoadCallback callback) {
        if (context == null) {
            throw new NullPointerException("Context cannot be null.");
        }
        if (adUnitId == null) {
            throw new NullPointerException("adUnitId cannot be null.");
        }
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        wk.a(context);
        // The load goes to d30.b only when gm.d and the wk.h9 flag read through ServiceLocator are
        // both true. Otherwise it runs right here with format 1, the same format the runnable
        // uses.
        if (((Boolean) gm.d.d()).booleanValue()) {
            pk flag = wk.h9;
            if (((Boolean) ServiceLocator.getFlags().getValue(flag)).booleanValue()) {
                d30.b.execute(new AppOpenAdLoadRunnable(context, adUnitId, request, callback));
                return;
            }
        }
        new og(context, adUnitId, request.build(), 1, callback).a();
    }
}
