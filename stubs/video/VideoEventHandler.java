// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package video;

/** VideoController.VideoLifecycleCallbacks. */
public abstract class VideoEventHandler {
    public void onStart() {
    }

    public void onPlay() {
    }

    public void onEnd() {
    }
}
