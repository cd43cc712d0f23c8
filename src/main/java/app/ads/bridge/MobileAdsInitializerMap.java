/*
 * Returns a fresh map on each getInitializers call, holding one entry that maps the MobileAds
 * class name to a new MobileAdsInitializer.
 */
package app.ads.bridge;

import com.google.android.gms.ads.internal.client.j0_2;

import java.util.HashMap;
import java.util.Map;

import startup.InitializerProvider;

public final class MobileAdsInitializerMap implements InitializerProvider {
    @Override
    public final Map getInitializers() {
        HashMap map = new HashMap();
        map.put("com.google.android.gms.ads.MobileAds", new MobileAdsInitializer());
        return map;
    }

    public MobileAdsInitializerMap(j0_2 client) {
    }
}
