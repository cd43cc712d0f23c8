package utils;

public final class AdsBrowserUtils extends AppUtils {

    /**
     * Set once at class load. False when the AdView class cannot be loaded.
     */
    public static boolean adsAvailable;

    // Ads are available only when the ads SDK is on the classpath
    static {
        try {
            Class.forName("com.google.android.gms.ads.AdView");

            adsAvailable = true;
        } catch (
                ClassNotFoundException classNotFoundException) {
            adsAvailable = false;
        }

    }
}
