// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package ads;

import app.ads.bridge.AdRequestBuilder;
import app.ads.bridge.AdRequestSnapshot;

/** AdRequest: holds the snapshot that build() hands to a load. */
public class AdLoadRequest {
    private final AdRequestSnapshot snapshot;

    protected AdLoadRequest(AdRequestBuilder builder) {
        this.snapshot = new AdRequestSnapshot(builder);
    }

    public AdRequestSnapshot build() {
        return snapshot;
    }
}
