// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package adcore;

import app.ads.bridge.AdRequestBuilder;

/** AdRequest.Builder. */
public class RequestBuilder {
    final AdRequestBuilder builder = new AdRequestBuilder();

    public RequestConfig build() {
        return new RequestConfig(builder);
    }
}
