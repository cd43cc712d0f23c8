package support.common;

import android.content.Context;
import android.util.Log;

import androidx.core.content.m_2;

public final class CrashUtils {
    /**
     * Any Exception raised while reporting is logged and never rethrown.
     */
    public static void reportCrash(Context context, Throwable throwable) {
        try {
            m_2.d(context);
        } catch (Exception e) {
            Log.e("CrashUtils", "Error adding exception to DropBox!", e);
        }
    }
}
