// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

/** An SDK switch: d.d() is whether loads may run on the background executor (off here). */
public final class gm {
    public static final gm d = new gm();

    public Object d() {
        return Boolean.FALSE;
    }
}
