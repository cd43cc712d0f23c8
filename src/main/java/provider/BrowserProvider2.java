/*
 * Holds the column projection for the bookmarks query; a cursor returned for it has title, url,
 * bookmark and date at indexes 0 to 3.
 */
package provider;

/**
 * The system browser's bookmarks provider (content://browser/bookmarks), read once on first run.
 */
public final class BrowserProvider2 {
    public static final String[] BOOKMARKS_PROJECTION = {"title", "url", "bookmark", "date"};

    private BrowserProvider2() {
    }
}
