// Stand-in for the Google Mobile Ads SDK (not served): only what the app's files call; every load ends in "no fill".
package tasks;

/** A task the SDK posts to a handler. */
public interface PostedTask {
    void perform();
}
