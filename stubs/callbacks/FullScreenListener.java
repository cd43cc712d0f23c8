// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package callbacks;

/** FullScreenContentCallback as the binder stub calls it. */
public interface FullScreenListener {
    void onShowFailed();

    void onDismissed();

    void onClicked();

    void onImpression();
}
