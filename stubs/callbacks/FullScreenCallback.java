// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package callbacks;

import callback.AdCallback;

/** FullScreenContentCallback: events of a shown ad. */
public abstract class FullScreenCallback extends AdCallback {
    public FullScreenCallback(int kind) {
        super(kind);
    }

    public void onAdShown() {
    }

    public void onAdDismissed() {
    }

    /**
     * Takes no AdError, unlike onAdFailedToShowFullScreenContent(AdError).
     */
    public void onAdFailedToShow() {
    }

    public void onAdImpression() {
    }
}
