/*
 * Starts the browser with various intents and checks what the first or current tab loads. The home
 * page talks to the app through console messages, sent here with Start.console: onDomContentLoaded
 * makes the app push bookmarks, history, downloads and collapsed-section state as JavaScript, and
 * other messages collapse a section or delete a bookmark. Collapsed state is written on stop and
 * read by the next activity. The intent tests cover view, send, web search and voice results, and
 * whether a start intent adds a tab beside ones saved before.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import adapter.EngineConfig;

import app.webview.BrowserWebView;

import easy.browser.R;

import search.SearchProviders;

import utils.DefaultVideoPoster;
import utils.ListsTestSupport;
import utils.ResourceKey;

/** Issue 8: start, home page and its console protocol, intents (J1-J3). */
@RunWith(RobolectricTestRunner.class)
public class EasyBrowserStartTest {
    /**
     * The bundled start page every launcher start loads in its first tab.
     */
    private static final String HOME = "file:///android_asset/home.html";

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launcherStartOpensHomePageInFirstTab() {
        EasyBrowser b = Start.launch(launcher()).get();
        assertEquals(1, b.getTabCount());
        assertEquals(HOME, b.getCurrentUrl());
        assertEquals(View.VISIBLE, b.findViewById(R.id.address_bar).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.tool_bar).getVisibility());
        assertEquals(View.VISIBLE, b.getCurrentTab().getVisibility());
        // the app's activity lifecycle callbacks track it
        assertTrue(DefaultVideoPoster.activities.contains(b));
    }

    @Test
    public void homePageIsFilledOnDomReadyAndKeepsCollapsedSections() {
        ActivityController<EasyBrowser> c = Start.launch(launcher());
        EasyBrowser b = c.get();
        b.bookmarks.add(new ResourceKey("Example", "https://example.com/", "example.com", 1L));
        BrowserWebView tab = b.getCurrentTab();
        Start.console(tab, "onDomContentLoaded");
        String js = shadowOf(tab).getLastEvaluatedJavascript();
        // Fresh state has the first section open and the other three collapsed.
        assertTrue(js, js.contains("setCollapsed([false,true,true,true])"));
        // Bookmarks arrive as JSON arrays of name and URL, with slashes escaped as \/.
        assertTrue(js, js.contains("[\"Example\",\"https:\\/\\/example.com\\/\"]"));
        assertTrue(js, js.contains("setHistory(") && js.contains("setDownloads("));

        // An intent URI asks to collapse section index 0; the value is kept in memory until the
        // activity stops.
        Start.console(tab, "intent://easybrowser#Intent;action=easybrowser.collapse;i.index=0;B.collapsed=true;end");
        Start.console(tab, "easybrowser.delete.bookmark=https://example.com/");
        assertTrue(b.bookmarks.isEmpty());
        c.pause().stop();
        // Pausing and stopping is what writes the collapsed state, so the preference is read only
        // afterwards.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(b).getBoolean("collapse1", false));

        EasyBrowser again = Start.launch(launcher()).get();
        Start.console(again.getCurrentTab(), "onDomContentLoaded");
        String js2 = shadowOf(again.getCurrentTab()).getLastEvaluatedJavascript();
        // The new activity reads the stored state, so all four sections now report collapsed.
        assertTrue(js2, js2.contains("setCollapsed([true,true,true,true])"));
    }

    @Test
    public void viewSendAndSearchIntentsLoadTheirUrlOrSearch() {
        EasyBrowser b = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/a.html"))).get();
        assertEquals("http://127.0.0.1/a.html", b.getCurrentUrl());
        int tabs = b.getTabCount();

        // the same URL again reuses the tab
        b.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/a.html")));
        EasyBrowser.handleIntent(b);
        // A view intent for the URL already open does not add a tab.
        assertEquals(tabs, b.getTabCount());

        b.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/doc.pdf")));
        EasyBrowser.handleIntent(b);
        // A PDF link is opened inside the bundled PDF reader page, with the original URL as the
        // query.
        assertEquals("file:///android_asset/pdf_reader.html?http://127.0.0.1/doc.pdf", b.getCurrentUrl());

        // shared text: a link keeps its scheme, words before a link are dropped, words are searched
        String[][] shared = {{"https://news.example.net/story/42", "https://news.example.net/story/42"},
                {"Great read https://blog.example.net/post/5", "https://blog.example.net/post/5"},
                {"best hiking boots", search(b, "best hiking boots")}};
        for (String[] text : shared) {
            b.setIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text[0]));
            EasyBrowser.handleIntent(b);
            assertEquals(text[1], b.getCurrentUrl());
        }

        b.setIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "robolectric"));
        EasyBrowser.handleIntent(b);
        assertTrue(b.getCurrentUrl(), b.getCurrentUrl().contains("robolectric"));
        // The query is turned into a search URL, neither loaded as is nor sent to a local file
        // page.
        assertNotEquals("robolectric", b.getCurrentUrl());
        assertFalse(b.getCurrentUrl().startsWith("file:"));

        // outside words with "://" in them that are no address are searched, not run
        String words = "what does :// mean";
        b.setIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, words));
        EasyBrowser.handleIntent(b);
        assertEquals(search(b, words), b.getCurrentUrl());
    }

    private static String search(EasyBrowser b, String words) {
        // Builds the expected URL with whichever engine is current, so the tests hold for any
        // stored engine choice.
        return SearchProviders.forEngine(b, EngineConfig.currentId()).buildUrl(words);
    }

    @Test
    public void anIntentThatStartsTheAppOpensOneTab() throws Exception {
        EasyBrowser b = Start.launch(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "glacier hikes")).get();
        // Settling lets restored tabs and the intent's tab appear before counting.
        ListsTestSupport.settle();
        assertEquals(1, b.getTabCount());
        assertEquals(search(b, "glacier hikes"), b.getCurrentUrl());

        // with tabs saved from before, a link is opened once beside them
        ActivityController<EasyBrowser> c = ListsTestSupport.launch();
        // A visit recorded in a tab that is then destroyed leaves a saved tab for the next start
        // to restore.
        ListsTestSupport.visit(c.get().getCurrentTab(), "http://127.0.0.1/saved", "Saved");
        ListsTestSupport.settle();
        c.pause().stop().destroy();
        ListsTestSupport.settle();
        b = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/link"))).get();
        ListsTestSupport.settle();
        // The saved tab comes back at index 0 and the link is added once beside it as the current
        // tab.
        assertEquals(2, b.getTabCount());
        assertEquals("http://127.0.0.1/link", b.getCurrentUrl());
        b.selectTab(0);
        assertEquals("http://127.0.0.1/saved", b.getCurrentUrl());
    }

    @Test
    public void voiceResultsLoadTheFirstUrlAndASharedImageIsShown() throws Exception {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1/voice.html", "http://127.0.0.1/other.html"));
        ActivityController<EasyBrowser> c = Start.launch(new Intent("android.speech.action.VOICE_SEARCH_RESULTS")
                .putStringArrayListExtra("android.speech.extras.VOICE_SEARCH_RESULT_URLS", urls));
        EasyBrowser b = c.get();
        // Of several voice result URLs only the first is loaded, in the one tab.
        assertEquals("http://127.0.0.1/voice.html", b.getCurrentUrl());
        assertEquals(1, b.getTabCount());

        // an image shared from another app as a file Uri opens in a tab
        File png = new File(b.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri image = Uri.fromFile(png);
        // The new intent is handled after the activity resumes, hence the pause and resume before
        // waiting.
        c.newIntent(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image));
        c.pause().resume();
        Start.await(() -> image.toString().equals(b.getCurrentUrl()));
        assertEquals(image.toString(), b.getCurrentUrl());

        // raw image bytes are shown as base64 data
        byte[] bytes = {1, 2, 3};
        c.newIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, bytes));
        c.pause().resume();
        Start.await(() -> shadowOf(b.getCurrentTab()).getLastLoadData() != null);
        // Base64 of the bytes 1, 2, 3 (0x010203) splits into 6-bit values 0, 16, 8, 3, which
        // encode as AQID; trim drops any line end the encoder adds.
        assertEquals("AQID", shadowOf(b.getCurrentTab()).getLastLoadData().data.trim());
        assertEquals("image/jpeg", shadowOf(b.getCurrentTab()).getLastLoadData().mimeType);
    }
}
