/*
 * Pushes browser data into the home page WebView as JavaScript calls. Lists become JSON arrays of
 * [name, url] pairs, strings are quoted as JSON literals, and the downloads list is rebuilt from
 * the Downloads folder before it is sent. Every update evaluates one script on the given WebView,
 * so callers must be on the UI thread, as evaluateJavascript requires. The caller owns the list
 * arguments; the downloads list is cleared and refilled in place.
 */
package main;

import android.os.Environment;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.browser.listeners.TimestampComparator;
import app.browser.listeners.VisibleFileFilter;

import easy.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import utils.ResourceKey;

/**
 * The app's side of the home page (assets/home.html): fills its bookmark, history and download
 * sections and sets their collapsed states by calling the page's functions.
 */
public final class HomePage {
    private HomePage() {
    }

    public static void initHomePage(WebView webView, EasyBrowser browser, ArrayList bookmarks,
                                    ArrayList history, ArrayList downloads, boolean[] collapsed,
                                    Locale locale) {
        // collapsed becomes a JSON array of booleans in the same order, so {true, false} gives
        // [true,false].
        JSONArray states = new JSONArray();
        for (boolean c : collapsed) {
            states.put(c);
        }
        // The downloads list is refreshed first, so the script sends the folder's current
        // contents.
        listDownloads(downloads);
        // One script, so the page is filled in one step.
        run(webView, "setTitle(" + JSONObject.quote(browser.getString(R.string.browser_name)) + ");"
                + "document.documentElement.lang=" + JSONObject.quote(locale.toLanguageTag()) + ";"
                + "setCollapsed(" + states + ");"
                + "setBookmarks(" + toJson(bookmarks) + ");"
                + "setHistory(" + toJson(history) + ");"
                + "setDownloads(" + toJson(downloads) + ");");
    }

    public static void updateBookmarks(WebView webView, ArrayList bookmarks) {
        run(webView, "setBookmarks(" + toJson(bookmarks) + ");");
    }

    public static void updateHistory(WebView webView, ArrayList history) {
        run(webView, "setHistory(" + toJson(history) + ");");
    }

    /**
     * Lists the visible files of the public Downloads folder (where DownloadUtils saves), newest
     * first, as downloads:// links.
     */
    public static void updateDownloads(WebView webView, ArrayList downloads, EasyBrowser browser) {
        listDownloads(downloads);
        run(webView, "setDownloads(" + toJson(downloads) + ");");
    }

    private static void listDownloads(ArrayList downloads) {
        // Cleared first, so repeated calls replace the list instead of appending duplicates.
        downloads.clear();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles(new VisibleFileFilter());
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        if (files != null) {
            for (File file : files) {
                downloads.add(new ResourceKey(file.getName(), "downloads://" + file.toURI(),
                        "file", file.lastModified()));
            }
        }
        Collections.sort(downloads, new TimestampComparator());
    }

    private static String toJson(List<?> list) {
        JSONArray array = new JSONArray();
        for (Object o : list) {
            // Every element must be a ResourceKey, or this cast throws ClassCastException.
            ResourceKey key = (ResourceKey) o;
            JSONArray entry = new JSONArray();
            entry.put(key.name);
            entry.put(key.url);
            array.put(entry);
        }
        return array.toString();
    }

    private static void run(WebView webView, String script) {
        // The null callback discards the script's result.
        webView.evaluateJavascript(script, null);
    }
}
