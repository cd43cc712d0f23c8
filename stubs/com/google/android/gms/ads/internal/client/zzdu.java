// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.ads.internal.client;

/** A parcel of one int. */
public final class zzdu {
    public zzdu(int value) {
    }
}
