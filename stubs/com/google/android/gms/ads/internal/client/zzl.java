// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.ads.internal.client;

import android.location.Location;
import android.os.Bundle;

import java.util.List;

/** AdRequestParcel: the 24 fields of a request (nothing is sent anywhere here). */
public final class zzl {
    public zzl(int version, long birthday, Bundle extras, int gender, List keywords, boolean isTestDevice,
            int childDirected, boolean f8, String f9, zzfh f10, Location location, String f12,
            Bundle mediationExtras, Bundle customEventExtras, List contentUrls, String f16, String callerInfo,
            boolean forceTesting, zzc f19, int f20, String maxAdContentRating, List mediationConfigs,
            int httpTimeout, String f24) {
    }
}
