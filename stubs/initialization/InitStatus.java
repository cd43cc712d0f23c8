// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package initialization;

import java.util.Map;

/** InitializationStatus: adapter class name to its AdapterState. */
public interface InitStatus {
    Map getAdapterStatusMap();
}
