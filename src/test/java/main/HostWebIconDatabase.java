/*
 * Robolectric shadow that answers WebIconDatabase.getInstance() with one shared database whose
 * every method returns without effect, so code that touches the icon database gets an object
 * instead of failing. Icons requested through it never reach their listeners.
 */
package main;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part Robolectric lacks: WebIconDatabase.getInstance() asks the missing WebView
 * provider. Here the icon database exists and keeps nothing (as on current Android).
 * Registered for all tests in robolectric.properties.
 */
@Implements(WebIconDatabase.class)
public class HostWebIconDatabase {
    /**
     * Built once when the class loads; every getInstance call returns this same object.
     */
    private static final WebIconDatabase DATABASE = new WebIconDatabase() {
        @Override public void open(String path) { }
        @Override public void close() { }
        @Override public void removeAllIcons() { }
        @Override public void requestIconForPageUrl(String url, IconListener listener) { }
        @Override public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) { }
        @Override public void retainIconForPageUrl(String url) { }
        @Override public void releaseIconForPageUrl(String url) { }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return DATABASE;
    }
}
