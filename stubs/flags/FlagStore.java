// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package flags;

import app.ads.bridge.ServiceLocator;

import com.google.android.gms.internal.ads.pk;

/** The SDK flag reader; every flag is off here. */
public class FlagStore {
    public static FlagStore getInstance() {
        return ServiceLocator.getFlags();
    }

    public Object getValue(pk flag) {
        // Always false here; the SDK returns each flag's own value.
        return Boolean.FALSE;
    }
}
