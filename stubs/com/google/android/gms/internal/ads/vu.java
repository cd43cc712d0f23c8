// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import android.os.IBinder;

/** IAdapterCreator.Stub. */
public abstract class vu {
    public static wu Q5(IBinder binder) {
        // Remote binders give null here; AIDL stubs return a proxy.
        return binder == null ? null : (wu) binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
    }
}
