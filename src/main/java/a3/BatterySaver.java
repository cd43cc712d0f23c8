/*
 * Reports whether the device is in power save mode; when the PowerManager service is missing, the
 * result is false rather than an exception.
 */
package a3;

import android.content.Context;
import android.os.PowerManager;

public final class BatterySaver {
    private BatterySaver() {
    }

    /** True in battery saver mode, when the notification goes without its large icon. */
    public static boolean isEnabled(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }
}
