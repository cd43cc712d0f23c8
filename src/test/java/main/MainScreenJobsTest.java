/*
 * Robolectric tests that drive EasyBrowser through its main-screen jobs: saving or copying a
 * page's HTML, the debug console, feedback mail, notifications for finished hidden tabs and copied
 * URLs, and the crash report. HostWebView records JavaScript bridges by name and writes a small
 * archive file, and @Config registers it for this class. Each test launches the activity, feeds
 * WebView callbacks or console text by hand, idles the main looper so posted work runs, then reads
 * dialogs, the clipboard, started intents or the shadow notification manager.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.webview.BrowserWebView;

import easy.browser.R;

import utils.AppUtils;
import utils.CrashControl;
import utils.CrashHandler;

/** Issue 15: save page, debug console, feedback, notifications, crash report (J21-J23, J28, J29). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenJobsTest.HostWebView.class)
public class MainScreenJobsTest {

    /** WebView's host part that Robolectric lacks: the JS bridges and writing a web archive. */
    @Implements(WebView.class)
    public static class HostWebView extends ShadowWebView {
        /**
         * Bridges keyed by their JavaScript name; adding a second object under the same name
         * replaces the first, and the feedback test reads the one named easy_browser from here.
         */
        final Map<String, Object> bridges = new HashMap<>();

        @Implementation
        protected void addJavascriptInterface(Object object, String name) {
            bridges.put(name, object);
        }

        /**
         * Writes the tab's current URL as the archive's only content into page.mht inside the
         * directory given as basename, ignoring autoname, then reports that file's path to the
         * callback; the save test expects the file under AppUtils.basePath.
         */
        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) throws Exception {
            File file = new File(basename, "page.mht");
            // The directory may not exist yet, and FileWriter would fail without it.
            file.getParentFile().mkdirs();
            try (FileWriter w = new FileWriter(file)) {
                w.write(getUrl());
            }
            if (callback != null) {
                callback.onReceiveValue(file.getPath());
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Launches the browser with a VIEW intent for the URL and fails at once unless that URL became
     * the current one.
     */
    private static EasyBrowser openPage(String url) {
        EasyBrowser b = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
        assertEquals(url, b.getCurrentUrl());
        return b;
    }

    /**
     * Returns the intent carried in EXTRA_INTENT when the started one wraps another, as a chooser
     * does, else the started intent itself; a null start fails the assertion here rather than
     * later.
     */
    private static Intent mail(Intent started) {
        assertNotNull(started);
        Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner != null ? inner : started;
    }

    /**
     * All notifications the shadow notification manager still holds; cancelled ones drop out,
     * which the count in offering relies on.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The menu key as the window hands it on: the options panel opens. */
    private static void pressMenuKey(EasyBrowser b) {
        b.getWindow().openPanel(Window.FEATURE_OPTIONS_PANEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Runs what opening the panel posted to the main looper, so the dialog exists before the
        // test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuKeyOpensSaveCopyDialogThatThePageHtmlFillsForCopyAndSave() {
        EasyBrowser b = openPage("http://127.0.0.1/page.html");
        BrowserWebView tab = b.getCurrentTab();
        // An ordinary page load and its dump open no dialog.
        shadowOf(tab).getWebViewClient().onPageFinished(tab, "http://127.0.0.1/page.html");
        // The MAGIC-prefixed dump of a plain load must not open the save/copy dialog; only a dump
        // asked for by the menu does.
        Start.console(tab, "MAGIC<head></head><body>load</body>");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        pressMenuKey(b);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.load_progress).getVisibility());
        // The script the menu runs in the tab carries the 'MAGIC' marker, the same prefix the
        // answer on the next line starts with.
        assertTrue(shadowOf(tab).getLastEvaluatedJavascript(), shadowOf(tab).getLastEvaluatedJavascript().contains("'MAGIC'"));
        Start.console(tab, "MAGIC<head></head><body>hi</body>");
        ViewGroup layout = (ViewGroup) dialog.findViewById(R.id.load_progress).getParent();
        // The preview WebView is the last child of the progress view's parent; its data is the
        // answer without the prefix, e.g. MAGIC<head></head><body>hi</body> shows as
        // <head></head><body>hi</body>.
        WebView shown = (WebView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("<head></head><body>hi</body>", shadowOf(shown).getLastLoadData().data);
        assertEquals(View.GONE, dialog.findViewById(R.id.load_progress).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("<head></head><body>hi</body>", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The menu is pressed and answered again before the positive button saves through
        // HostWebView's saveWebArchive, which the file check below depends on.
        pressMenuKey(b);
        Start.console(tab, "MAGIC<head></head><body>hi</body>");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(AppUtils.basePath, "page.mht").exists());
    }

    @Test
    public void debugMessageOpensConsoleAndRunRunsScript() {
        EasyBrowser b = openPage("http://127.0.0.1/debug.html");
        BrowserWebView tab = b.getCurrentTab();
        // A console message starting with easybrowserDebugMessage: opens the debug dialog, and the
        // text after the colon, here div#main, becomes its target.
        Start.console(tab, "easybrowserDebugMessage:div#main");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("div#main", ((TextView) dialog.findViewById(R.id.target)).getText().toString());
        ((EditText) dialog.findViewById(R.id.cmd)).setText("console.log(1)");
        // Run loads the typed command as a javascript: URL in the tab, and the console output that
        // follows, here 1, is shown in the dialog's console view.
        dialog.findViewById(R.id.run).performClick();
        assertEquals("javascript:console.log(1)", shadowOf(tab).getLastLoadedUrl());
        Start.console(tab, "1");
        assertEquals("1", ((TextView) dialog.findViewById(R.id.console)).getText().toString());
    }

    @Test
    public void feedbackFromPageStartsMailToAuthor() throws Exception {
        EasyBrowser b = Start.launch(new Intent(Intent.ACTION_MAIN)).get();
        // The activity registers its bridge on the tab under easy_browser; the test fetches it
        // from the shadow and calls feedback by reflection, with setAccessible because the
        // bridge's class need not be public.
        Object bridge = ((HostWebView) Shadow.extract(b.getCurrentTab())).bridges.get("easy_browser");
        Method feedback = bridge.getClass().getMethod("feedback");
        feedback.setAccessible(true);
        feedback.invoke(bridge);
        Intent mail = mail(shadowOf(app).getNextStartedActivity());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(app.getString(R.string.browser_author), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void hiddenTabFinishingPostsNotificationThatShowingTheTabCancels() {
        EasyBrowser b = Start.launch(new Intent(Intent.ACTION_MAIN)).get();
        // Opens a tab after the last one without showing it; finishing its page while hidden must
        // post one notification that opens its URL, and selecting it cancels that notification.
        BrowserWebView hidden = b.openTab(b.getTabCount(), "http://127.0.0.1/bg.html", false);
        shadowOf(hidden).getWebViewClient().onPageFinished(hidden, "http://127.0.0.1/bg.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, offering("http://127.0.0.1/bg.html"));
        b.selectTab(b.getTabCount() - 1);
        assertEquals(0, offering("http://127.0.0.1/bg.html"));
    }

    /** Notifications whose tap opens this URL in the app. */
    private int offering(String url) {
        int n = 0;
        for (Notification notification : notifications()) {
            // Notifications without a content intent are skipped; for the rest the shadow gives
            // back the intent the PendingIntent was built from.
            Intent open = notification.contentIntent == null ? null
                    : shadowOf(notification.contentIntent).getSavedIntent();
            if (open != null && url.equals(open.getDataString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void urlCopiedWhilePausedIsOfferedInNotification() {
        // Hands this created service's binder to any bindService call for LiveService, so the
        // activity can bind to it under Robolectric.
        LiveService service = Robolectric.buildService(LiveService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LiveService.class), service.onBind(new Intent()));
        ActivityController<EasyBrowser> c = Start.launch(new Intent(Intent.ACTION_MAIN));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A URL copied while the activity is resumed is not offered; only one copied after pause
        // is, and it is picked out of the surrounding text.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "resumed: https://example.com/early"));
        c.pause();
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "read this: https://example.com/news"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, offering("https://example.com/early"));
        assertEquals(1, offering("https://example.com/news"));
    }

    @Test
    public void uncaughtExceptionPostsCrashNotificationWhoseScreenShowsErrorAndMailsFeedback() {
        SecurityManager none = System.getSecurityManager();
        // Swaps in a security manager that allows everything but turns System.exit into a
        // SecurityException, so the handler's exit does not end the test JVM; the previous manager
        // is put back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
            // the handler ends the process after posting
        } finally {
            System.setSecurityManager(none);
        }
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        Intent crash = shadowOf(all.get(0).contentIntent).getSavedIntent();
        // The crash notification's intent opens CrashControl, whose screen shows the exception as
        // class and message and whose feedback button mails the author with the message in the
        // body.
        CrashControl screen = Robolectric.buildActivity(CrashControl.class, crash).setup().get();
        String info = ((TextView) screen.findViewById(R.id.info)).getText().toString();
        assertTrue(info, info.contains("IllegalStateException: boom"));
        screen.findViewById(R.id.feedback).performClick();
        Intent mail = mail(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.browser_author), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
    }
}
