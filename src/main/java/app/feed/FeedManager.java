/*
 * A process-wide singleton holding one pending content string. Both methods are synchronized on
 * the instance, so a take and a reset cannot interleave.
 */
package app.feed;

/**
 * Holds the feed content handed to the reading view for the home page; it is taken once and
 * dropped when the activity ends.
 */
public final class FeedManager {
    private static final FeedManager INSTANCE = new FeedManager();
    private String content;

    private FeedManager() {
    }

    public static FeedManager getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the content out at most once: the first call gets it, and later calls get null.
     */
    public synchronized String takeContent() {
        String taken = content;
        content = null;
        return taken;
    }

    public synchronized void reset() {
        content = null;
    }
}
