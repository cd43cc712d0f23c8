// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package wrapper;

import android.os.IInterface;

/** IObjectWrapper. */
public interface WrappedObject extends IInterface {
}
