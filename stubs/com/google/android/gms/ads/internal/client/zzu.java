// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.ads.internal.client;

import android.os.Bundle;

/** AdapterResponseInfoParcel. */
public final class zzu {
    public zzu(String adapterClass, long latency, zze error, Bundle credentials, String f5, String f6, String f7, String f8) {
    }
}
