// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package adconfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** RequestConfiguration: test devices and the order of the max-ad-content ratings. */
public class RequestConfig {
    public static final List orderedValues = Arrays.asList("G", "PG", "T", "MA");
    private final List testDeviceIds = new ArrayList();

    public List getTestDeviceIds() {
        return testDeviceIds;
    }
}
