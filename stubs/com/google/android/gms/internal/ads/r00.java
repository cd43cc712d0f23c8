// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/** Rewarded-ad load callback: z(code) reports a failed load. */
public interface r00 {
    void z(int errorCode) throws RemoteException;
}
