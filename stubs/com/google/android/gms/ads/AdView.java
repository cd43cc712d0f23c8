// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package com.google.android.gms.ads;

/**
 * The banner view. Its presence is what utils.AdsBrowserUtils probes by name: the real SDK ships it,
 * so the limits of the ad-supported build stay in force.
 */
public class AdView {
}
