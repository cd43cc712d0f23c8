// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package app.ads.bridge;

import initialization.AdapterState;

/** The status of the MobileAds "adapter" when Play services is missing: not ready. */
public final class MobileAdsInitializer implements AdapterState {
    @Override
    public int getState() {
        return 0;
    }
}
