/*
 * Tests reading mode at two levels: article extraction through ReadingView.parseArticle on built
 * HTML, and the full path where the page posts its HTML as a console message and the browser fills
 * the reading drawer. article() builds a page with a title, a prev/next link block and four long
 * paragraphs, with optional extra markup appended inside the article. The extraction tests check
 * the title, text, page links and the host rules that change what is kept, while the drawer test
 * also pulls to refresh and checks the current tab reloads.
 */
package component.readview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.browser.listeners.ArticleData;
import app.webview.BrowserWebView;
import easy.browser.R;
import main.BrowserSettings;
import main.EasyBrowser;
import main.Start;

/** Reading mode (J24): the page's HTML into the reading drawer, and the extraction rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ReadingModeTest {
    /**
     * Each paragraph repeats this sentence twice, giving enough text for the extractor to choose
     * the article block over the link block.
     */
    static final String PARA = "The trail climbs slowly through old oak woods, then opens onto a wide ridge. ";

    static String article(String extra) {
        StringBuilder b = new StringBuilder("<html><head><title>Walking in the Hills</title></head><body>"
                + "<div id=\"links\"><a href=\"/walks/1.html\">prev page</a> <a href=\"/walks/3.html\">next page</a></div>"
                + "<div class=\"article\">");
        for (int i = 0; i < 4; i++) {
            b.append("<p>").append(PARA).append(PARA).append("Stop ").append(i).append(".</p>");
        }
        // Extra markup goes at the end of the article div, inside the block being extracted.
        return b.append(extra).append("</div></body></html>").toString();
    }

    static ArticleData parse(String url, String html) {
        ArticleData[] out = new ArticleData[1];
        // The callback stores the result in a one-slot array, since a lambda cannot assign a
        // local; the assertion below needs it to have run before parseArticle returns.
        ReadingView.parseArticle(url, html, r -> out[0] = (ArticleData) r, url, null, null);
        assertNotNull("callback fired", out[0]);
        return out[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EasyBrowser start() {
        EasyBrowser b = Start.launch(new Intent(Intent.ACTION_MAIN)).get();
        idle();
        return b;
    }

    /** The page's console message carrying its HTML, as the page sends it; waits for the parse. */
    static ArticleData sendPage(EasyBrowser b, String url, String html) throws InterruptedException {
        BrowserWebView tab = b.getCurrentTab();
        tab.loadUrl(url);
        // The MAGIC prefix marks the console message as the page's HTML, which the chrome client
        // parses rather than logs.
        shadowOf((WebView) tab).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("MAGIC" + html, "", 1, ConsoleMessage.MessageLevel.LOG));
        ArticleData a = null;
        // The parse result is polled from BrowserSettings by URL for up to 200 rounds of 20 ms,
        // about 4 s, idling the looper each time.
        for (int i = 0; i < 200 && a == null; i++) {
            Thread.sleep(20);
            idle();
            a = BrowserSettings.getInstance().getSourceInfo(url);
        }
        idle();
        return a;
    }

    @Test
    public void articlePageFillsTheReadingViewAndPullReloads() throws Exception {
        EasyBrowser b = start();
        View drawer = b.findViewById(R.id.reading_swipe_container);
        ((DrawerLayout) b.findViewById(R.id.drawer_layout)).openDrawer(drawer, false);
        idle();
        String url = "https://example.com/walks/2.html";
        ArticleData a = sendPage(b, url, article(""));
        assertNotNull(a);
        assertEquals("https://example.com/walks/3.html", a.nextUrl);
        String shown = shadowOf((WebView) b.findViewById(R.id.reading_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("Walking in the Hills") && shown.contains("opens onto a wide ridge"));

        int reloads = shadowOf((WebView) b.getCurrentTab()).getReloadInvocations();
        // The refresh listener is private inside SwipeRefreshLayout, so it is read by reflection
        // and called as a pull would.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(drawer, "mListener");
        pull.onRefresh();
        assertEquals(reloads + 1, shadowOf((WebView) b.getCurrentTab()).getReloadInvocations());
        // The spinner stays on after the pull, since the reload has only started.
        assertTrue(((SwipeRefreshLayout) drawer).isRefreshing());
    }

    @Test
    public void articleTitleTextAndPageLinks() {
        ArticleData a = parse("https://example.com/walks/2.html", article(""));
        assertEquals("Walking in the Hills", a.title);
        assertTrue(a.text, a.text.contains("opens onto a wide ridge") && a.text.contains("Stop 3."));
        assertEquals("https://example.com/walks/1.html", a.prevUrl);
        assertEquals("https://example.com/walks/3.html", a.nextUrl);
        // the link table carries the anchors' own labels
        assertTrue(a.html.contains(">prev page</a>") && a.html.contains(">next page</a>"));
        // The tts_content id is expected on the generated HTML holding the text.
        assertTrue(a.html.contains("id=\"tts_content\""));

        // two noscript blocks on the page's one line: only they are dropped
        String noscript = "<noscript>Turn on scripts.</noscript>";
        ArticleData both = parse("https://example.com/walks/2.html",
                article(noscript).replace("<div class=\"article\">", noscript + "<div class=\"article\">"));
        assertTrue(both.text, both.text.contains("Stop 3.") && !both.text.contains("Turn on scripts"));
    }

    @Test
    public void emptyPagesAndSpecialHostsStillAnswer() {
        ArticleData empty = parse("https://example.com/", "<html><body></body></html>");
        // An empty body still fires the callback, with empty text rather than null.
        assertEquals("", empty.text);
        // no candidate on a special-cased host: the whole page text is shown
        ArticleData sina = parse("https://news.sina.cn/x", "<html><body>just some words</body></html>");
        assertEquals("just some words", sina.text);
    }

    @Test
    public void linkedHeadingsAreKeptOnlyOnNewsmth() {
        String html = article("<h3><a href=\"/board\">Linked board heading</a></h3><p>" + PARA + PARA + "</p>");
        // The same page keeps the linked heading on newsmth.net and drops it elsewhere, so the
        // host decides the rule.
        assertFalse(parse("https://example.com/a", html).text.contains("Linked board heading"));
        assertTrue(parse("https://www.newsmth.net/a", html).text.contains("Linked board heading"));
    }
}
