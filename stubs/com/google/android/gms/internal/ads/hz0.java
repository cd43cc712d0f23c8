// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.internal.ads;

import wrapper.WrappedObject;

/** IOutOfContextTester implementation. */
public interface hz0 {
    void O0(String name, WrappedObject first, WrappedObject second);
}
