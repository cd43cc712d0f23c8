// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package initialization;

/** OnInitializationCompleteListener. */
public interface InitCompleteListener {
    void onInitComplete(InitStatus status);
}
