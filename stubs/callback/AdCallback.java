// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package callback;

import adcore.LoadError;

/** AdLoadCallback and FullScreenContentCallback merged into one class (hence the int). */
public abstract class AdCallback {
    public AdCallback(int kind) {
    }

    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadError error) {
    }
}
