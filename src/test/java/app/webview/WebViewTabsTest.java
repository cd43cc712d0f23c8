/*
 * Drives the browser activity under Robolectric and checks how a tab's WebView callbacks reach the
 * rest of the screen: page and progress callbacks update the address bar, progress bar and
 * history; icon callbacks fill the favicon cache and the notification; touch gestures show the
 * fast-scroll handle and move the bottom toolbar. Robolectric's WebView loads nothing, so each
 * test fires the client and chrome callbacks by hand. The gesture tests first give the tab a size
 * with giveSize and, where scroll height matters, swap the WebView's provider with hostPart so the
 * view reports a page height.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import easy.browser.R;
import main.EasyBrowser;
import main.Start;
import utils.ResourceKey;
import welvevik.util.FaviconCache;

/** Issue 7: web view tabs, their clients, scrolling and favicons (J20, J31). */
@RunWith(RobolectricTestRunner.class)
public class WebViewTabsTest {

    /**
     * Launches the browser through the launcher intent and lets queued main-thread work settle, so
     * callers get an activity whose first tab already exists.
     */
    static EasyBrowser launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("easy.browser", EasyBrowser.class.getName());
        // Start.launch returns an activity controller; get() hands back the activity it drove
        // through its start-up.
        EasyBrowser b = Start.launch(intent).get();
        idle();
        return b;
    }

    static void idle() {
        // Twenty rounds of idling with a 10 ms sleep give at least 200 ms of real time, so work
        // that other threads post back to the main looper is run as well as work already queued.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    static WebViewClient client(BrowserWebView tab) {
        // The shadow returns the client that the browser installed on the tab, so calling its
        // methods acts as the WebView would.
        return shadowOf(tab).getWebViewClient();
    }

    static WebChromeClient chrome(BrowserWebView tab) {
        return shadowOf(tab).getWebChromeClient();
    }

    @Test
    public void newTabLoadsUrlAndPageCallbacksUpdateAddressBarProgressAndHistory() {
        EasyBrowser b = launch();
        String url = "http://127.0.0.1/page.html";
        // The index is the current tab count, so the new tab goes after all others; with the third
        // argument true it becomes the current tab, which the assertSame below checks (the favicon
        // test passes false for a background tab).
        BrowserWebView tab = b.createTab(url, b.getTabCount(), true, true, true);
        idle();
        assertEquals(url, shadowOf(tab).getLastLoadedUrl());
        assertSame(tab, b.getCurrentTab());

        // The callbacks are fired in the order a real load would send them: start, progress,
        // title, history update, finish.
        client(tab).onPageStarted(tab, url, null);
        chrome(tab).onProgressChanged(tab, 40);
        ProgressBar progress = b.findViewById(R.id.loading_progress);
        assertEquals(40, progress.getProgress());
        chrome(tab).onReceivedTitle(tab, "A page");
        client(tab).doUpdateVisitedHistory(tab, url, false);
        client(tab).onPageFinished(tab, url);
        idle();
        assertEquals(url, b.getCurrentUrl());
        boolean inHistory = false;
        for (ResourceKey k : b.history) {
            // The |= keeps a match once found, so the check passes if any history entry has both
            // the URL and the title received above.
            inHistory |= url.equals(k.url) && "A page".equals(k.name);
        }
        assertTrue(inHistory);
    }

    @Test
    public void pageFaviconIsKeptForItsHostAndShown() {
        EasyBrowser b = launch();
        String url = "http://127.0.0.1/icons.html";
        // a background tab: its finished page is announced with the site's icon
        BrowserWebView tab = b.createTab(url, b.getTabCount(), false, true, true);
        idle();
        // A blank 16x16 bitmap is enough: the cache check below compares by identity, not content.
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        chrome(tab).onReceivedIcon(tab, icon);
        idle();
        assertSame(icon, FaviconCache.getBitmap("127.0.0.1"));

        // the page's <link rel=icon> list comes back from the favicon script; sized icons count
        ValueCallback<String> script = shadowOf(tab).getLastEvaluatedJavascriptCallback();
        // Receiving the icon made the tab run a script whose result comes back through this
        // callback; a null callback means no script was evaluated.
        assertNotNull(script);
        // The JSON lists three link icons of sizes 32, 64 (with a trailing space) and 512; the
        // test expects the 64x64 entry to be stored for the host, so the space in its sizes value
        // must not stop it counting.
        script.onReceiveValue("[{\"url\":\"http://127.0.0.1/a.png\",\"sizes\":\"32x32\"},"
                + "{\"url\":\"http://127.0.0.1/b.png\",\"sizes\":\"64x64 \"},"
                + "{\"url\":\"http://127.0.0.1/c.png\",\"sizes\":\"512x512\"}]");
        assertEquals("http://127.0.0.1/b.png", FaviconCache.INSTANCE.getCachedUrl("127.0.0.1"));

        // Finishing the page is what posts the notification; the icon from onReceivedIcon must
        // already be cached for it to carry a large icon.
        client(tab).onPageFinished(tab, url);
        idle();
        NotificationManager nm = (NotificationManager) b.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean shown = false;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            shown |= n.getLargeIcon() != null;
        }
        assertTrue(shown);
    }

    /**
     * WebView's part that Robolectric leaves out: the view's handler, and (if contentHeight > 0) a
     * page that tall in a 1600 px view.
     */
    static void hostPart(BrowserWebView tab, int contentHeight) throws Exception {
        // mProvider is the WebView's private delegate that answers scroll and handler queries;
        // replacing it on this one tab leaves other tabs untouched.
        Field f = android.webkit.WebView.class.getDeclaredField("mProvider");
        f.setAccessible(true);
        Object provider = f.get(tab);
        Class<?> providerType = Class.forName("android.webkit.WebViewProvider");
        Class<?> scrollType = Class.forName("android.webkit.WebViewProvider$ScrollDelegate");
        Class<?> viewType = Class.forName("android.webkit.WebViewProvider$ViewDelegate");
        Object view = providerType.getMethod("getViewDelegate").invoke(provider);
        // The scroll delegate reports a page contentHeight tall in a 1600 px window with both
        // offsets at 0, so the view believes it sits at the top of a long page.
        Object scroll = Proxy.newProxyInstance(scrollType.getClassLoader(), new Class[]{scrollType},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "computeVerticalScrollRange": return contentHeight;
                        case "computeVerticalScrollExtent": return 1600;
                        case "computeVerticalScrollOffset":
                        case "computeHorizontalScrollRange":
                        case "computeHorizontalScrollOffset": return 0;
                        default: return null;
                    }
                });
        // For getHandler the view delegate returns the handler it is passed, so View code gets a
        // working handler; every other call goes to the real delegate.
        Object viewDelegate = Proxy.newProxyInstance(viewType.getClassLoader(), new Class[]{viewType},
                (p, m, a) -> "getHandler".equals(m.getName()) ? a[0] : m.invoke(view, a));
        f.set(tab, Proxy.newProxyInstance(providerType.getClassLoader(), new Class[]{providerType},
                (p, m, a) -> {
                    switch (m.getName()) {
                        // With contentHeight 0 the real scroll delegate is kept and only the view
                        // delegate is replaced.
                        case "getScrollDelegate": return contentHeight > 0 ? scroll : m.invoke(provider, a);
                        case "getViewDelegate": return viewDelegate;
                        default: return m.invoke(provider, a);
                    }
                }));
    }

    /** The system's part: the tab is given its size (Robolectric lays out no web view). */
    static void giveSize(BrowserWebView tab) throws Exception {
        // onSizeChanged is protected on View, so it is called through reflection with a width of
        // 1080 and height of 1600 and old size 0x0, as a first layout would.
        java.lang.reflect.Method size = View.class.getDeclaredMethod("onSizeChanged",
                int.class, int.class, int.class, int.class);
        size.setAccessible(true);
        size.invoke(tab, 1080, 1600, 0, 0);
    }

    static MotionEvent event(long down, long t, int action, float y) {
        // A single-pointer event at x = 100 with the given action and y; down is the gesture's
        // start time and t the event time.
        return MotionEvent.obtain(down, t, action, 100, y, 0);
    }

    @Test
    public void flingOverLongPageShowsFastScrollHandleAndScrollingHidesToolbar() throws Exception {
        EasyBrowser b = launch();
        BrowserWebView tab = b.getCurrentTab();
        giveSize(tab);
        // 16000 px of content over a 1600 px window makes the page ten view heights long.
        hostPart(tab, 16000);
        // fastScroller is a private field of FSWebView, read through reflection to check the
        // handle's alpha.
        Field f = component.fswebview.FSWebView.class.getDeclaredField("fastScroller");
        f.setAccessible(true);
        component.fswebview.FastScroller handle = (component.fswebview.FastScroller) f.get(tab);
        // Alpha 0 means the handle is hidden before any scrolling.
        assertEquals(0, handle.getAlpha());

        // a quick upward swipe: the finger moves 900 px in 30 ms
        long t = SystemClock.uptimeMillis();
        tab.onTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 1400));
        tab.onTouchEvent(event(t, t + 10, MotionEvent.ACTION_MOVE, 1100));
        tab.onTouchEvent(event(t, t + 20, MotionEvent.ACTION_MOVE, 800));
        tab.onTouchEvent(event(t, t + 30, MotionEvent.ACTION_MOVE, 500));
        tab.onTouchEvent(event(t, t + 30, MotionEvent.ACTION_UP, 500));
        // Idling 300 ms of looper time lets the fling run; 900 px over 30 ms is 30 px per ms,
        // which the test expects to count as a fast fling, bringing the handle to full alpha 255.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(255, handle.getAlpha());
        // scrolling down the page hides the bottom toolbar
        assertEquals(View.GONE, b.findViewById(R.id.tool_bar).getVisibility());
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at (100, 800) and (300, 900), with precision 1
     * and no meta state, for the pinch part of a gesture.
     */
    static MotionEvent twoFingers(long down, long t, int action) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = 100;
        pc[0].y = 800;
        pc[1].x = 300;
        pc[1].y = 900;
        return MotionEvent.obtain(down, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragAfterCancelledPinchStillCollapsesTheAddressBar() throws Exception {
        EasyBrowser b = launch();
        BrowserWebView tab = b.getCurrentTab();
        giveSize(tab);
        long t = SystemClock.uptimeMillis();
        // a pinch that the system cancels
        tab.onTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 800));
        // Shifting 1 into the pointer-index bits marks pointer 1 as the one going down, turning
        // the single-finger touch into a pinch.
        tab.onTouchEvent(twoFingers(t, t + 5, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
        // The cancel ends the pinch without an ACTION_UP, so the view must reset its gesture state
        // from the cancel alone.
        tab.onTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_CANCEL));
        // then a slow one-finger drag up the page goes to the app bar first
        t += 1000;
        tab.onTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 400));
        // Six moves of 40 px every 100 ms take the finger from 400 to 160, a slow drag of 0.4 px
        // per ms that should scroll rather than fling.
        for (int i = 1; i <= 6; i++) {
            tab.onTouchEvent(event(t, t + 100L * i, MotionEvent.ACTION_MOVE, 400 - 40 * i));
        }
        tab.onTouchEvent(event(t, t + 700, MotionEvent.ACTION_UP, 160));
        idle();
        // A positive translationY means the toolbar moved down out of view, showing the drag was
        // handed on and not lost to stale pinch state.
        assertTrue(b.findViewById(R.id.tool_bar).getTranslationY() > 0);
    }
}
