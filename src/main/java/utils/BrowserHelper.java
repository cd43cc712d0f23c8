/*
 * Persists the open tabs' session Bundles to one private file named "tabs", and keeps per-host
 * site icon files in step with the bookmark and history lists. saveTabList wraps the sessions in a
 * single Bundle, flattens it through a Parcel and overwrites the file. loadTabList reads the same
 * bytes back into a Parcel and hands the sessions to a callback. Both are synchronized on the
 * class, so a load never runs during a save made through this class. The icon methods reduce a URL
 * to its host, so every URL of one site maps to the same icon file.
 */
package utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import main.EasyBrowser;

import welvevik.util.FaviconCache;
import welvevik.util.FileUtil;

/**
 * Background storage of the browser: the open tabs' sessions and the site icons of the lists.
 * Runs on the executors, never on the main thread.
 */
public final class BrowserHelper {
    private static final String TABS_FILE = "tabs";

    private BrowserHelper() {
    }

    /** Saves the open tabs' sessions, replacing the last saved ones. */
    public static synchronized void saveTabList(EasyBrowser browser, List<Bundle> sessions) {
        Bundle all = new Bundle();
        // The list is copied into an ArrayList because the Bundle stores only that type; the key
        // is the one loadTabList reads back.
        all.putParcelableArrayList(TABS_FILE, new ArrayList<>(sessions));
        Parcel parcel = Parcel.obtain();
        // Mode 0 is MODE_PRIVATE, so the file is truncated and rewritten; any write or marshalling
        // error is swallowed.
        try (FileOutputStream out = browser.openFileOutput(TABS_FILE, 0)) {
            all.writeToParcel(parcel, 0);
            out.write(parcel.marshall());
        } catch (IOException | RuntimeException ignored) {
        } finally {
            parcel.recycle();
        }
    }

    /** Reads back the saved sessions; an empty list when none were saved or they can't be read. */
    public static synchronized void loadTabList(ResultCallback callback, EasyBrowser browser) {
        List<Bundle> sessions = new ArrayList<>();
        File file = browser.getFileStreamPath(TABS_FILE);
        if (file.isFile()) {
            Parcel parcel = Parcel.obtain();
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                byte[] bytes = new byte[(int) file.length()];
                in.readFully(bytes);
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the read position at the end of the data, so it must go back
                // to 0 before readBundle.
                parcel.setDataPosition(0);
                Bundle all = parcel.readBundle(Bundle.class.getClassLoader());
                ArrayList<Bundle> saved = all == null ? null : all.getParcelableArrayList(TABS_FILE);
                if (saved != null) {
                    sessions.addAll(saved);
                }
            } catch (IOException | RuntimeException ignored) {
            } finally {
                parcel.recycle();
            }
        }
        // Reached on every path and still inside the lock, with an empty list when the file is
        // missing or any step failed.
        callback.onResult(sessions);
    }

    /** A removed bookmark's site icon file goes with it. */
    public static void deleteBookmarkIcon(EasyBrowser browser, String url) {
        FileUtil.INSTANCE.deleteIconFile(UrlUtils.getHost(url));
    }

    /** A removed history entry's site icon file goes with it. */
    public static void deleteHistoryIcon(EasyBrowser browser, String url) {
        FileUtil.INSTANCE.deleteIconFile(UrlUtils.getHost(url));
    }

    /** A visited page's site icon, once the tab has one, is written to the site's icon file. */
    public static void saveSiteIcon(EasyBrowser browser, String url) {
        String host = UrlUtils.getHost(url);
        Bitmap icon = FaviconCache.INSTANCE.getBitmap(host);
        if (icon != null) {
            FileUtil.INSTANCE.saveIconFile(icon, host);
        }
    }
}
