// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package app.ads.bridge;

import android.os.IInterface;

/** IResponseInfo. */
public interface AdResponseInfo extends IInterface {
}
