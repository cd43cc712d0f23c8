// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import android.content.Context;

/** The SDK flags. */
public final class wk {
    public static final pk h9 = new pk();

    public static void a(Context context) {
    }
}
