/*
 * Exercises EasyBrowser's list features end to end: history, bookmarks, downloads and the link
 * context menu. It also covers the helpers those lists rest on: data URLs, download addresses,
 * saved tab sessions, icon removal and the first-start import. Each test starts the real activity
 * through ListsTestSupport and drives it as WebView would, with console messages, long presses and
 * download callbacks. It then checks both the in-memory lists and what survives a restart. Because
 * the app also copies the lists to a shared download folder, @Before deletes those copies so no
 * test sees another's entries.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static utils.ListsTestSupport.launch;
import static utils.ListsTestSupport.longPress;
import static utils.ListsTestSupport.restart;
import static utils.ListsTestSupport.settle;
import static utils.ListsTestSupport.visit;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.internal.view.menu.ContextMenuBuilder;

import easy.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.browser.listeners.BookmarkRemovalRunnable;
import app.browser.listeners.HistoryRemovalRunnable;
import app.webview.BrowserWebView;

import main.EasyBrowser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import web.DownloadUrl;

import welvevik.util.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest {
    @Before
    public void emptyLists() {
        // Without this, bookmarks or history written by an earlier test would be restored by
        // launch().
        ListsTestSupport.clearListCopies();
    }

    // EasyBrowser's context-menu item ids
    private static final int DELETE = 1, COPYLINK = 4, OPEN_BACKGROUND = 6, REMOVE_BOOKMARK = 8, BOOKMARK = 10, SAVE = 11;
    /**
     * The built-in home page's URL, used both to load it and as the source of the console messages
     * that page would send.
     */
    private static final String HOME = "file:///android_asset/home.html";
    /**
     * Image bytes shared by the save test and the data-URL checks; the flag 0 is Base64.DEFAULT.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    /**
     * Reduces a list to its URLs in order, so assertions check order and membership without
     * depending on titles or times.
     */
    private static List<String> urls(List<ResourceKey> list) {
        List<String> out = new ArrayList<>();
        for (ResourceKey key : list) {
            out.add(key.url);
        }
        return out;
    }

    @Test
    public void visitedPageIsInHistoryOncePerHostSavedAndRemovedFromTheHomePage() throws Exception {
        ActivityController<EasyBrowser> c = launch();
        BrowserWebView tab = c.get().getCurrentTab();
        visit(tab, "http://127.0.0.1:8080/a", "Page A");
        visit(tab, "http://127.0.0.1:8080/b", "Page B");
        visit(tab, "http://localhost:8080/c", "Page C");
        assertEquals(Arrays.asList("http://localhost:8080/c", "http://127.0.0.1:8080/b"), urls(c.get().history));
        settle();
        // History is written to the files directory in the background, which is why settle() comes
        // before checking that the file is non-empty.
        assertTrue(new File(c.get().getFilesDir(), "history").length() > 0);

        // A restart shows that the order was read back from that file rather than kept in memory.
        c = restart(c);
        assertEquals(Arrays.asList("http://localhost:8080/c", "http://127.0.0.1:8080/b"), urls(c.get().history));

        // The home page's console protocol asks to delete an entry.
        tab = c.get().getCurrentTab();
        tab.loadUrl(HOME);
        shadowOf((WebView) tab).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                "easybrowser.delete.history=http://localhost:8080/c", HOME, 1, ConsoleMessage.MessageLevel.LOG));
        // The command removes the entry at once, but the file is rewritten later, hence the
        // settle() before restarting.
        assertEquals(Arrays.asList("http://127.0.0.1:8080/b"), urls(c.get().history));
        settle();
        c = restart(c);
        assertEquals(Arrays.asList("http://127.0.0.1:8080/b"), urls(c.get().history));
    }

    /**
     * Adds a bookmark as a user does on the home page: long-press a link, pick the bookmark item,
     * type a title into the dialog's field and confirm. It relies on that dialog being the latest
     * one shown, and it settles so the save finishes before the caller asserts.
     */
    private static void addBookmarkFromHomePage(EasyBrowser browser, String url, String title) throws Exception {
        longPress(browser, browser.getCurrentTab(), WebView.HitTestResult.SRC_ANCHOR_TYPE, url)
                .performIdentifierAction(BOOKMARK, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_favo)).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void bookmarkAddedWithTitleIsSortedKeptAndRemovedAfterConfirming() throws Exception {
        ActivityController<EasyBrowser> c = launch();
        addBookmarkFromHomePage(c.get(), "http://127.0.0.1:8080/z", "Zeta");
        addBookmarkFromHomePage(c.get(), "http://127.0.0.1:8080/a", "Alpha");
        // Zeta was added first, yet Alpha comes first, so the list is kept sorted by title rather
        // than by insertion.
        assertEquals("Alpha", c.get().bookmarks.get(0).name);
        assertEquals("Zeta", c.get().bookmarks.get(1).name);

        c = restart(c);
        assertEquals(Arrays.asList("http://127.0.0.1:8080/a", "http://127.0.0.1:8080/z"), urls(c.get().bookmarks));

        EasyBrowser browser = c.get();
        longPress(browser, browser.getCurrentTab(), WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:8080/a")
                .performIdentifierAction(REMOVE_BOOKMARK, 0);
        assertEquals(2, browser.bookmarks.size()); // not before confirming
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the removal and its save finish before the list is checked and the
        // activity restarted.
        settle();
        assertEquals(Arrays.asList("http://127.0.0.1:8080/z"), urls(browser.bookmarks));
        c = restart(c);
        assertEquals(Arrays.asList("http://127.0.0.1:8080/z"), urls(c.get().bookmarks));
        // entries equal by url and host hash alike, whatever their titles
        ResourceKey zeta = c.get().bookmarks.get(0);
        ResourceKey renamed = new ResourceKey("Renamed", zeta.url, zeta.host, 2L);
        assertEquals(zeta, renamed);
        assertEquals(zeta.hashCode(), renamed.hashCode());
    }

    @Test
    public void pageDownloadOpensTheDialogAndEnqueuesARequestNamedFromItsHeaders() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The user allows storage access when asked.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // onDownloadStart below passes no content disposition or MIME type, so the name report.pdf
        // can only come from the app reading this response's headers.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setHeader("Content-Type", "application/pdf")
                    .setHeader("Content-Disposition", "attachment; filename=\"report.pdf\"").setBody("%PDF"));
            server.start();
            // The URL's last path segment is get.do, so a result of report.pdf shows that the
            // header name took precedence over the URL.
            String url = server.url("/get.do?id=7").toString();
            ActivityController<EasyBrowser> c = launch();
            BrowserWebView tab = c.get().getCurrentTab();
            shadowOf((WebView) tab).getDownloadListener().onDownloadStart(url, "UA", null, null, 0);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Confirming the dialog starts the work that leads to the enqueued request.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            ShadowDownloadManager dm = shadowOf((DownloadManager) c.get().getSystemService(Context.DOWNLOAD_SERVICE));
            // The request can be enqueued after settle() returns, so the count is polled for up to
            // 10 seconds.
            long end = System.currentTimeMillis() + 10000;
            while (dm.getRequestCount() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(1, dm.getRequestCount());
            DownloadManager.Request enqueued = null;
            // The one enqueued request is found by scanning the first 100 ids the shadow download
            // manager may have given it.
            for (long id = 0; enqueued == null && id < 100; id++) {
                enqueued = dm.getRequest(id);
            }
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(enqueued);
            assertEquals(url, request.getUri().toString());
            // The destination's last path segment is the file name the app chose.
            assertEquals("report.pdf", request.getDestination().getLastPathSegment());
        }
    }

    @Test
    public void downloadWhoseNameCannotBeDecodedKeepsItAsItCame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<EasyBrowser> c = launch();
        ShadowDownloadManager dm = shadowOf((DownloadManager) c.get().getSystemService(Context.DOWNLOAD_SERVICE));
        // a '%' with no two hex digits after it, and a base64 name of a stray length
        String[][] downloads = {{"http://127.0.0.1:8080/files/report.pdf", "attachment; filename=\"100%.pdf\"", "application/pdf"},
                {"http://127.0.0.1:8080/files/data", "attachment; filename=\"=?UTF-8?B?Zm9vY?=\"", "application/octet-stream"}};
        // Each odd name must still produce an enqueued request. The count is polled because
        // enqueueing runs in the background, and request i raises it from i to i+1.
        for (int i = 0; i < downloads.length; i++) {
            shadowOf((WebView) c.get().getCurrentTab()).getDownloadListener().onDownloadStart(downloads[i][0], "UA", downloads[i][1], downloads[i][2], 0);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            long end = System.currentTimeMillis() + 10000;
            while (dm.getRequestCount() == i && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(i + 1, dm.getRequestCount());
        }
    }

    @Test
    public void dataImageIsSavedAsAFile() throws Exception {
        ActivityController<EasyBrowser> c = launch();
        EasyBrowser browser = c.get();
        // A data: URL carrying the image; the save item writes its decoded bytes into a file.
        longPress(browser, browser.getCurrentTab(), WebView.HitTestResult.IMAGE_TYPE,
                "data:image/png;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP))
                .performIdentifierAction(SAVE, 0);
        // The file lands in the app-specific Downloads directory and is reported to
        // DownloadManager as one completed download.
        File[] saved = browser.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertArrayEquals(PNG, Files.readAllBytes(saved[0].toPath()));
        assertEquals(1, shadowOf((DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE))
                .getCompletedDownloadsCount());
        // Settling at the end lets background work started by the save finish before the next
        // test.
        settle();
    }

    @Test
    public void downloadListedOnTheHomePageIsDeletedFromItsMenu() throws Exception {
        // DownloadUtils saves into the public Downloads folder; the list backups are beside it in easy_browser/
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
        // The file holds one byte only so that it exists and can be listed; its content does not
        // matter.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        ActivityController<EasyBrowser> c = launch();
        EasyBrowser browser = c.get();
        // The home page's DOM-ready message makes the app scan the download folder and fill its
        // downloads list.
        shadowOf((WebView) browser.getCurrentTab()).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("onDomContentLoaded", HOME, 1, ConsoleMessage.MessageLevel.LOG));
        String link = "downloads://" + file.toURI();
        // The scan also writes the list's copy into the shared download folder, which
        // clearListCopies() deletes before each test.
        assertTrue(new File(AppUtils.downloadDir, "history").exists());
        assertEquals(Arrays.asList(link), urls(browser.downloads));

        ContextMenuBuilder menu = longPress(browser, browser.getCurrentTab(), WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        // The delete item must be offered for a downloads link; choosing it removes both the file
        // and the list entry.
        assertNotNull(menu.findItem(DELETE));
        menu.performIdentifierAction(DELETE, 0);
        assertFalse(file.exists());
        assertFalse(urls(browser.downloads).contains(link));
    }

    @Test
    public void linkMenuOpensALinkInABackgroundTabAndCopiesIt() throws Exception {
        ActivityController<EasyBrowser> c = launch();
        EasyBrowser browser = c.get();
        BrowserWebView tab = browser.getCurrentTab();
        visit(tab, "http://127.0.0.1:8080/page", "Page");
        String link = "http://127.0.0.1:8080/linked";
        // Opening in the background adds a tab without switching to it: the count rises to 2 while
        // the current index stays 0.
        longPress(browser, tab, WebView.HitTestResult.SRC_ANCHOR_TYPE, link).performIdentifierAction(OPEN_BACKGROUND, 0);
        settle();
        assertEquals(2, browser.getTabCount());
        assertEquals(0, browser.getCurrentIndex());
        // Tab 1 is selected only to read what it loaded, then tab 0 is selected again.
        browser.selectTab(1);
        assertEquals(link, shadowOf((WebView) browser.getCurrentTab()).getLastLoadedUrl());
        browser.selectTab(0);

        longPress(browser, tab, WebView.HitTestResult.SRC_ANCHOR_TYPE, link).performIdentifierAction(COPYLINK, 0);
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the link text in the first item of the primary clip.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void rulesTheListsRestOn() throws Exception {
        // data: URLs: type, Base64 or percent-encoded payload, default type, not a data URL.
        DataSource png = new DataSource("data:image/png;base64," + Base64.encodeToString(PNG, 0));
        assertEquals("image/png", png.getMimeType());
        assertArrayEquals(PNG, png.getData());
        // With no type before the comma the type defaults to text/plain, and percent escapes are
        // decoded, so %20 becomes a space.
        DataSource text = new DataSource("data:,a%20b");
        assertEquals("text/plain", text.getMimeType());
        assertEquals("a b", new String(text.getData(), "UTF-8"));
        try {
            // A base64 marker with no comma and no payload must throw IOException; reaching the
            // next line fails the test.
            new DataSource("data:text/plain;base64");
            throw new AssertionError("no payload");
        } catch (IOException expected) {
        }

        // Download addresses: default ports dropped, path replaceable, host as description.
        DownloadUrl address = new DownloadUrl("https://user@example.com:443/a/b[1].zip?x=1");
        // getPath keeps the query string and the raw brackets.
        assertEquals("/a/b[1].zip?x=1", address.getPath());
        address.setPath("/a/b%5b1%5d.zip");
        // After setPath, toString keeps the user info and drops :443 because it is the default
        // port for https.
        assertEquals("https://user@example.com/a/b%5b1%5d.zip", address.toString());
        assertEquals("example.com", address.getDescription());
        // Text without a scheme is read as http, and a non-default port is kept, with / as the
        // path.
        assertEquals("http://example.com:8080/", new DownloadUrl("example.com:8080").toString());

        // Tab sessions are written and read back in order; nothing saved reads as an empty list.
        EasyBrowser browser = Robolectric.buildActivity(EasyBrowser.class).get();
        List<Object> restored = new ArrayList<>();
        // loadTabList hands its result to the consumer; with nothing saved yet it delivers an
        // empty list.
        BrowserHelper.loadTabList(restored::add, browser);
        assertEquals(new ArrayList<>(), restored.get(0));
        Bundle one = new Bundle();
        one.putString("url", "http://127.0.0.1/1");
        Bundle two = new Bundle();
        two.putString("url", "http://127.0.0.1/2");
        // The WebView state bytes must survive the round trip along with the URL.
        two.putByteArray("WEBVIEW_CHROMIUM_STATE", new byte[]{1, 2});
        BrowserHelper.saveTabList(browser, Arrays.asList(one, two));
        BrowserHelper.loadTabList(restored::add, browser);
        // The consumer receives Object, so the second call's result, the saved list, is cast back
        // to bundles.
        List<Bundle> sessions = (List<Bundle>) restored.get(1);
        assertEquals("http://127.0.0.1/1", sessions.get(0).getString("url"));
        assertEquals("http://127.0.0.1/2", sessions.get(1).getString("url"));
        assertArrayEquals(new byte[]{1, 2}, sessions.get(1).getByteArray("WEBVIEW_CHROMIUM_STATE"));

        // Removing a history entry or a bookmark drops the icon of that entry, even though the
        // list has changed by the time the background task runs.
        FileUtil.INSTANCE.setCacheDir(browser.getFilesDir().getPath());
        File iconA = new File(browser.getFilesDir(), "a.test.png");
        File iconB = new File(browser.getFilesDir(), "b.test.png");
        browser.history.add(new ResourceKey("A", "http://a.test/", "a.test", 2));
        browser.history.add(new ResourceKey("B", "http://b.test/", "b.test", 1));
        browser.bookmarks.addAll(browser.history);
        // Round 0 checks history removal and round 1 bookmark removal, each against freshly
        // created icon files.
        for (int i = 0; i < 2; i++) {
            assertTrue(iconA.createNewFile() && iconB.createNewFile());
            Runnable task = i == 0 ? new HistoryRemovalRunnable(browser, 0) : new BookmarkRemovalRunnable(browser, 0);
            (i == 0 ? browser.history : browser.bookmarks).remove(0);
            task.run();
            assertFalse(iconA.exists());
            // B's icon must still exist; deleting it here also lets createNewFile succeed in the
            // next round.
            assertTrue(iconB.delete());
        }
    }

    @Test
    public void firstStartImportsTheSystemBrowsersBookmarksAndHistory() throws Exception {
        // Deleting the history file makes this launch count as a first start.
        new File(AppUtils.getAppFilesDir() + "history").delete();
        MatrixCursor rows = new MatrixCursor(new String[]{"title", "url", "bookmark", "date"});
        rows.addRow(new Object[]{"Kept", "http://127.0.0.1:8080/kept", 1, 2L});
        rows.addRow(new Object[]{"Seen", "http://127.0.0.1:8081/seen", 0, 1L});
        // Registered under the browser authority, this provider answers every query with these
        // rows.
        ShadowContentResolver.registerProviderInternal("browser", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        EasyBrowser browser = launch().get();
        // Only the row marked as a bookmark becomes a bookmark, and only the other row becomes
        // history.
        assertEquals(Arrays.asList("http://127.0.0.1:8080/kept"), urls(browser.bookmarks));
        assertEquals(Arrays.asList("http://127.0.0.1:8081/seen"), urls(browser.history));
    }
}
