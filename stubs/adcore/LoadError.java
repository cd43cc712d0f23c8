// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package adcore;

/** LoadAdError: a code and a message. */
public class LoadError {
    /**
     * Public fields with no domain, unlike LoadAdError's getters.
     */
    public final int code;
    public final String message;

    public LoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
