/*
 * Shared steps for the tab and list tests. launch() and restart() start EasyBrowser through
 * Start.launch and then call settle(). settle() alternates between waiting for the app's two
 * thread pools to drain and advancing the main looper, so tests assert on state only after
 * background saves and loads finish. longPress() and visit() stand in for the WebView callbacks
 * that a real touch or page load would trigger.
 */
package utils;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import app.webview.BrowserWebView;

import main.EasyApp;
import main.EasyBrowser;
import main.Start;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Shared steps of the tab and list tests: start, let the app's background work finish, long-press. */
public final class ListsTestSupport {
    private ListsTestSupport() {
    }

    /**
     * Starts from empty lists: the app also keeps a copy of them in the shared download folder,
     * whose path stays the same for every test of the run.
     */
    public static void clearListCopies() {
        new File(AppUtils.downloadDir, "history").delete();
        new File(AppUtils.downloadDir, "bookmark").delete();
    }

    public static ActivityController<EasyBrowser> launch() throws InterruptedException {
        // Start.launch has already waited for a tab with a URL; settle() then lets the remaining
        // background work finish.
        ActivityController<EasyBrowser> controller = Start.launch(new Intent(Intent.ACTION_MAIN));
        settle();
        return controller;
    }

    /** Destroys the activity the way the system does and starts it again. */
    public static ActivityController<EasyBrowser> restart(ActivityController<EasyBrowser> controller)
            throws InterruptedException {
        // Pausing, stopping and destroying in that order gives the activity its chances to save;
        // settle() lets those saves complete before the new instance reads them.
        controller.pause().stop().destroy();
        settle();
        return launch();
    }

    /** Waits for both executors and runs the main looper until nothing is left (200 ms posts included). */
    public static void settle() throws InterruptedException {
        // Several rounds catch executor work that posts to the main looper, and looper work that
        // queues more executor work.
        for (int round = 0; round < 4; round++) {
            for (Object pool : new Object[]{EasyApp.getExecutor(), EasyApp.getIoExecutor()}) {
                ThreadPoolExecutor executor = (ThreadPoolExecutor) pool;
                long end = System.currentTimeMillis() + 10000;
                // A pool counts as idle only when no thread is running and its queue is empty;
                // each pool waits at most 10 seconds per round.
                while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty())
                        && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
            }
            // Advancing 300 ms of looper time runs delayed posts of up to 200 ms as well as
            // immediate ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** What WebView does on a long press: the hit under the finger, then the context menu. */
    public static ContextMenuBuilder longPress(EasyBrowser browser, BrowserWebView tab, int type, String extra) {
        // The shadow returns this hit result while the menu is built, so the menu's items depend
        // on type and extra.
        shadowOf((WebView) tab).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        ContextMenuBuilder menu = new ContextMenuBuilder(browser);
        // Building runs the tab's own context-menu creation, filling the builder on which the
        // caller then triggers items.
        tab.createContextMenu(menu);
        return menu;
    }

    /** A page loads in the tab and WebView reports its title. */
    public static void visit(BrowserWebView tab, String url, String title) {
        tab.loadUrl(url);
        // Only the title callback is sent; no page start or finish is reported.
        shadowOf((WebView) tab).getWebChromeClient().onReceivedTitle(tab, title);
    }
}
