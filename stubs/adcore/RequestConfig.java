// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package adcore;

import ads.AdLoadRequest;

import app.ads.bridge.AdRequestBuilder;
import app.ads.bridge.AdRequestSnapshot;

/** AdRequest as AdRequest.Builder makes it; getInternalRequest() is the same snapshot as build(). */
public class RequestConfig extends AdLoadRequest {
    RequestConfig(AdRequestBuilder builder) {
        super(builder);
    }

    public AdRequestSnapshot getInternalRequest() {
        return build();
    }
}
