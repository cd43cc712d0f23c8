/*
 * The static flag makes every call after the first do nothing. The first call builds a
 * MobileAdsInitializerMap and passes its getInitializers, as a method reference, to a new
 * StatusDispatcher's onInitComplete.
 */
package app.ads;

import android.app.Activity;

import app.ads.bridge.MobileAdsInitializerMap;

import startup.InitializerProvider;

/**
 * Starts the ad SDK once per process, as MobileAds.initialize does, and hands its status to
 * StatusDispatcher. The SDK here is the stand-in, whose status is known at once.
 */
public final class AdMobInitializer {
    private static boolean initialized;

    public static void initialize(Activity activity) {
        if (initialized) return;
        initialized = true;
        InitializerProvider status = new MobileAdsInitializerMap(null);
        new StatusDispatcher().onInitComplete(status::getInitializers);
    }
}
