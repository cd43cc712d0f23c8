// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package app.ads.bridge;

/** ClientSingletons: prepare() makes sure the client utilities exist. */
public final class ClientUtils {
    public static void prepare() {
    }
}
