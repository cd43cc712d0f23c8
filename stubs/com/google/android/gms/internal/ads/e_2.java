// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

/** One of the SDK registries ServiceLocator holds (the int is a merged-class id). */
public final class e_2 {
    public e_2(int kind) {
    }
}
