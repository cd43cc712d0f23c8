/*
 * Drives EasyBrowser under Robolectric as a runnable demonstration. start() builds a launcher or
 * VIEW intent. launch() starts the activity and uses await() to poll the main looper until a tab
 * with a URL exists. loadPage() then replays the client and chrome-client callbacks that a real
 * page load fires, and screenshot() draws the decor view into a PNG. Everything runs on the main
 * looper, so each helper idles it after its callbacks and posted work lands before the next step
 * reads state. The static helpers launch(), await() and console() are reused by other tests.
 */
package main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.webview.BrowserWebView;

/**
 * The README's start: launches EasyBrowser as the launcher does (or with a VIEW intent for
 * -Dstart.url=...), does the WebView's part for the first page, prints the tab count and the
 * current tab's URL and title, and writes target/start.png.
 * Run: mvn -B test -Dtest=Start [-Dstart.url=https://example.com/]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // An empty value, which is the default, selects the launcher intent; any other value is
        // parsed as the URI to view.
        String url = System.getProperty("start.url", "");
        Intent intent = url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        EasyBrowser browser = launch(intent).get();
        BrowserWebView tab = browser.getCurrentTab();
        // With no current tab there is no page to replay, so the title prints as empty.
        String title = tab == null ? "" : loadPage(browser, tab);
        System.out.println("tabs: " + browser.getTabCount());
        System.out.println("url: " + browser.getCurrentUrl());
        System.out.println("title: " + title);
        File png = screenshot(browser, "target/start.png");
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Starts the activity and waits until its tabs are restored or opened. */
    public static ActivityController<EasyBrowser> launch(Intent intent) {
        // The component is set explicitly so that the intent names this activity, as a real launch
        // would.
        intent.setClassName("easy.browser", EasyBrowser.class.getName());
        ActivityController<EasyBrowser> c = Robolectric.buildActivity(EasyBrowser.class, intent).setup();
        EasyBrowser b = c.get();
        // Tabs are restored or opened by background work, so setup() can return before any tab
        // exists; waiting for both a tab and a non-empty URL covers that case.
        await(() -> b.getTabCount() > 0 && !b.getCurrentUrl().isEmpty());
        return c;
    }

    /** Runs the main looper until the condition holds (background tasks post to it). */
    public static void await(BooleanSupplier condition) {
        // The wait is capped at 10 seconds; on timeout it returns without error and the caller's
        // own assertions report the failure.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Idling before each check runs whatever the background tasks have posted so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, just as the timeout does.
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** What WebView does for a loaded page: start, progress, title, DOM ready, finish. */
    static String loadPage(EasyBrowser browser, BrowserWebView tab) throws Exception {
        String url = tab.getUrl();
        String title = url;
        // Only http and https pages are fetched over the network to learn their real title; other
        // schemes keep the URL as the title.
        if (url.startsWith("http")) {
            title = Jsoup.connect(url).get().title();
        }
        shadowOf(tab).getWebViewClient().onPageStarted(tab, url, null);
        shadowOf(tab).getWebChromeClient().onProgressChanged(tab, 100);
        // The home page signals readiness through a console message, and its title becomes the
        // app's name string rather than anything fetched.
        if (EasyBrowser.isHomeUrl(url)) {
            console(tab, "onDomContentLoaded");
            title = browser.getString(easy.browser.R.string.browser_name);
        }
        shadowOf(tab).getWebChromeClient().onReceivedTitle(tab, title);
        shadowOf(tab).getWebViewClient().onPageFinished(tab, url);
        // Idling lets anything the callbacks posted run before the title is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    /** A console message of the page, as WebView hands it to the chrome client. */
    static void console(WebView tab, String message) {
        shadowOf(tab).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File screenshot(EasyBrowser browser, String path) throws Exception {
        View decor = browser.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap matches the decor view's laid-out size; the class's native graphics mode
        // makes draw() render real pixels.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File(path);
        // This creates target/ when it is missing; the path must have a parent directory, or
        // getParentFile() returns null.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
