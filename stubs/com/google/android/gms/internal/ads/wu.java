// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import android.os.IInterface;

/** IAdapterCreator. */
public interface wu extends IInterface {
}
