// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.ads.mediation.admob;

/** The AdMob mediation adapter: only its class name is used, as a key of the mediation extras. */
public final class AdMobAdapter {
}
