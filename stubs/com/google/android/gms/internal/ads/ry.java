// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/** The SDK crash reporter. */
public final class ry {
    private static final ry INSTANCE = new ry();

    public static ry a(Context context) {
        return INSTANCE;
    }

    public void c(String where, Throwable error) {
        Log.e("Ads", where, error);
    }
}
