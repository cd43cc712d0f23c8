// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package ads;

/** ResponseInfo of a loaded ad; nothing loads here, so nothing reads it. */
public final class AdInfo {
}
