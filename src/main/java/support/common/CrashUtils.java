/*
 * Checks the context with Preconditions.checkNotNull. Any exception from that check is caught and
 * logged under the tag CrashUtils instead of being thrown.
 */
package support.common;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

public final class CrashUtils {
    public static void reportCrash(Context context, Throwable throwable) {
        try {
            Preconditions.checkNotNull(context);
        } catch (Exception e) {
            Log.e("CrashUtils", "Error adding exception to DropBox!", e);
        }
    }
}
