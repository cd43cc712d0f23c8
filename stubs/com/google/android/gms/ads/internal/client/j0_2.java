// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.ads.internal.client;

import adconfig.RequestConfig;

/** The MobileAds internal singleton: d() is the instance, a() its request configuration. */
public final class j0_2 {
    private static final j0_2 INSTANCE = new j0_2();
    private final RequestConfig config = new RequestConfig();

    public static j0_2 d() {
        return INSTANCE;
    }

    public RequestConfig a() {
        return config;
    }
}
