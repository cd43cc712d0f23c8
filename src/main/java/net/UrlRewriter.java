/*
 * Two stateless helpers: one maps ipfs and ipns addresses onto a public HTTP gateway path, and the
 * other reports whether the system restricts background data for this app.
 */
package net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

/**
 * Network helpers of the web view: ipfs/ipns addresses through an HTTP gateway, and no page
 * prefetching while Data Saver is on.
 */
public final class UrlRewriter {
    private UrlRewriter() {
    }

    /** ipfs://ID/path becomes https://ipfs.io/ipfs/ID/path (ipns likewise); other URLs are kept. */
    public static String rewrite(String url) {
        for (String scheme : new String[]{"ipfs", "ipns"}) {
            // The scheme and colon are matched without regard to case, so IPFS:abc matches too;
            // the output always uses the lowercase scheme.
            if (url.regionMatches(true, 0, scheme + ":", 0, scheme.length() + 1)) {
                String rest = url.substring(scheme.length() + 1);
                while (rest.startsWith("/")) {
                    rest = rest.substring(1);
                }
                return "https://ipfs.io/" + scheme + "/" + rest;
            }
        }
        return url;
    }

    public static boolean shouldSkipPrefetch(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The restrict-background status exists only from API 24, so older devices never skip
        // prefetching.
        return cm != null && Build.VERSION.SDK_INT >= 24
                && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
