/*
 * Lifecycle callbacks that mirror activity creation and destruction into
 * DefaultVideoPoster.activities. A weak map of activity to resumed flag decides when
 * DefaultVideoPoster's onVisible, onHidden and releaseIfEmpty are called. On a stop at API 26 and
 * up, pauseIfIdle is posted to the main thread.
 */
package utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Values are Boolean.TRUE after a resume and FALSE after a pause; weak keys let discarded
     * activities drop out.
     */
    private final WeakHashMap activities = new WeakHashMap();

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        DefaultVideoPoster.activities.add(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        DefaultVideoPoster.activities.remove(activity);
        this.activities.remove(activity);
        // releaseIfEmpty runs whenever the map is empty after removal, even if the destroyed
        // activity was never paused or resumed.
        if (this.activities.isEmpty()) {
            DefaultVideoPoster.releaseIfEmpty();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.activities.put(activity, Boolean.FALSE);
        updateVisibility(false);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.activities.put(activity, Boolean.TRUE);
        updateVisibility(true);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        HandlerUtils.postToMainThread(DefaultVideoPoster::pauseIfIdle);
    }

    private void updateVisibility(boolean resumed) {
        // A resume always finds its own TRUE entry and calls onVisible. A pause calls onHidden
        // only when no other tracked activity is still marked resumed.
        boolean anyResumed = false;
        boolean hasActivities = false;
        for (Map.Entry entry : (Set<Map.Entry>) this.activities.entrySet()) {
            if (((Boolean) entry.getValue()).booleanValue()) {
                anyResumed = true;
                hasActivities = true;
                break;
            }
            hasActivities = true;
        }
        if (resumed && anyResumed) {
            DefaultVideoPoster.onVisible();
        } else if (!resumed && hasActivities && !anyResumed) {
            DefaultVideoPoster.onHidden();
        }
    }
}
