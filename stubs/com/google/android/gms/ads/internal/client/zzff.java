// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.ads.internal.client;

/** A parcel of two ints. */
public final class zzff {
    public zzff(int first, int second) {
    }
}
