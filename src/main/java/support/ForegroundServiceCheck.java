/*
 * Scans the running services that ActivityManager reports and returns true at the first foreground
 * one in this app's package. A missing manager or a null list gives false.
 */
package support;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ForegroundServiceCheck {
    private ForegroundServiceCheck() {
    }

    /** True when a service of this app already runs in the foreground. */
    public static boolean isActive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry; since Android 8 the list holds only the caller's
        // own services anyway.
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.foreground && context.getPackageName().equals(info.service.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
