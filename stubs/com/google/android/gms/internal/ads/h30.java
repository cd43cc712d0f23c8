// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Client utilities: the main-thread handler, caller info and the device id. */
public final class h30 {
    public static final Handler b = new Handler(Looper.getMainLooper());

    public static String n(StackTraceElement[] stack, String packageName) {
        return null;
    }

    public static String r(Context context) {
        return "";
    }
}
