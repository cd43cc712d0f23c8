/*
 * Exercises the address bar, quick bar, bottom toolbar and search engine choice through a launched
 * browser activity rather than by building the components alone. Text typed into the url field is
 * submitted with the IME GO action and the result is read from the current tab's last loaded URL.
 * The search engine choice is kept in a static SharedPreferences field, so an @After hook clears
 * it to keep tests independent of their order. Other tests click the bar's buttons and check
 * shares, dialogs, started activities, clipboard contents and the tab's back, forward and reload
 * counts.
 */
package component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.webview.BrowserWebView;
import com.journeyapps.barcodescanner.CustomScannerActivity;
import easy.browser.R;
import main.EasyBrowser;
import main.Start;
import utils.ResourceKey;

/** Address bar, quick bar, toolbar and search engines (J4-J9), tried through the browser screen. */
@RunWith(RobolectricTestRunner.class)
public class AddressBarJobsTest {

    static void idle() {
        // Runs only work already queued on the main looper; tests that wait on other threads loop
        // over this themselves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EasyBrowser start() {
        EasyBrowser b = Start.launch(new Intent(Intent.ACTION_MAIN)).get();
        idle();
        return b;
    }

    static WebAddress field(EasyBrowser b) {
        // The url field lives inside the address bar view, so it is found there rather than on the
        // whole screen.
        return b.addressBar.findViewById(R.id.url);
    }

    static void type(EasyBrowser b, String text) {
        WebAddress f = field(b);
        f.requestFocus();
        f.setText(text);
        // GO is the action the keyboard sends on submit; idling afterwards lets the resulting load
        // reach the tab.
        f.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    static String loaded(EasyBrowser b) {
        return shadowOf((WebView) b.getCurrentTab()).getLastLoadedUrl();
    }

    @Test
    public void typedHostsLoadAsHttpsAndWordsAsSearch() throws Exception {
        EasyBrowser b = start();
        type(b, "example.com");
        assertEquals("https://example.com", loaded(b));
        type(b, "mountain walks");
        // Google is the engine expected when no choice is stored, which the @After cleanup below
        // restores.
        assertEquals("https://www.google.com/search?q=mountain+walks", loaded(b));
    }

    /** The engine prefs are a static final of the first application in this JVM: forget a choice. */
    @After
    public void clearEngine() throws Exception {
        // The field is static, so get(null) reads it without an instance; commit rather than apply
        // writes at once, before the next test starts.
        Field f = EasyBrowser.class.getDeclaredField("searchPrefs");
        f.setAccessible(true);
        ((SharedPreferences) f.get(null)).edit().clear().commit();
    }

    @Test
    public void chosenEngineSearchesAndSurvivesRestart() throws Exception {
        EasyBrowser b = start();
        // The field takes focus first: in edit mode the add_favorite button opens the engine list
        // instead of adding a bookmark.
        field(b).requestFocus();
        idle();
        ImageView engineButton = b.addressBar.findViewById(R.id.add_favorite);
        engineButton.performClick();
        idle();
        AddressBar ab = b.addressBar;
        assertTrue(ab.popup.isShowing());
        // The popup's content is a LinearLayout whose first child is the engine list.
        ListView list = (ListView) ((LinearLayout) ab.popup.getContentView()).getChildAt(0);
        list.performItemClick(null, 1, 1); // Bing
        idle();
        assertFalse(ab.popup.isShowing());
        type(b, "mountain walks");
        assertEquals("https://www.bing.com/search?q=mountain+walks", loaded(b));

        // A second activity must read the stored choice, so the engine outlives the first screen.
        EasyBrowser again = start();
        type(again, "river");
        assertEquals("https://www.bing.com/search?q=river", loaded(again));
    }

    @Test
    public void pageModeButtonsShareBookmarkAndScan() throws Exception {
        EasyBrowser b = start();
        WebAddress f = field(b);
        f.setText("typed");
        // While the field is in edit mode, go clears the text instead of sharing.
        b.addressBar.findViewById(R.id.go).performClick(); // edit mode: clears the field
        assertEquals("", f.getText().toString());
        f.setFocusable(false); // page mode
        b.getCurrentTab().loadUrl("https://example.com/");
        idle();
        b.addressBar.findViewById(R.id.go).performClick();
        Intent share = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, whose text is the page URL.
        assertEquals("https://example.com/", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        b.addressBar.findViewById(R.id.add_favorite).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        b.addressBar.findViewById(R.id.scan).performClick();
        assertEquals(CustomScannerActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedSuggestionLoads() throws Exception {
        EasyBrowser b = start();
        // An added history entry gives the suggestion filter something to match; the trailing 1L
        // is passed through as given.
        b.history.add(new ResourceKey("Trail guide", "https://trails.example.org/guide", null, 1L));
        WebAddress f = field(b);
        f.requestFocus();
        idle();
        ((Filterable) f.getAdapter()).getFilter().filter("trail");
        // Filtering runs off the main thread, so the test polls up to 100 times every 20 ms, about
        // 2 s, until the adapter has rows.
        for (int i = 0; i < 100 && f.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("https://trails.example.org/guide", f.getAdapter().getItem(0));
        // Null views are passed because the listener only uses the position to pick the
        // suggestion.
        f.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        assertEquals("https://trails.example.org/guide", loaded(b));
    }

    @Test
    public void refreshTurnsIntoStopWhileLoading() throws Exception {
        EasyBrowser b = start();
        BrowserWebView tab = b.getCurrentTab();
        ShadowWebView web = shadowOf((WebView) tab);
        ImageView refresh = b.toolBar.findViewById(R.id.refresh);
        web.getWebViewClient().onPageStarted(tab, "https://example.com/", null);
        idle();
        // The button's tag records which drawable it shows, so the test reads the state from it
        // instead of comparing images.
        assertEquals(R.drawable.stop, refresh.getTag());
        refresh.performClick(); // stop
        idle();
        assertEquals(R.drawable.refresh, refresh.getTag());
        // Progress below 100 switches the button back to stop even after a stop, and 100 returns
        // it to refresh.
        web.getWebChromeClient().onProgressChanged(tab, 40);
        idle();
        assertEquals(R.drawable.stop, refresh.getTag());
        web.getWebChromeClient().onProgressChanged(tab, 100);
        idle();
        assertEquals(R.drawable.refresh, refresh.getTag());
        int reloads = web.getReloadInvocations();
        refresh.performClick();
        // When not loading, a click reloads the tab exactly once.
        assertEquals(reloads + 1, web.getReloadInvocations());
    }

    @Test
    public void quickBarKeysEditTheField() throws Exception {
        EasyBrowser b = start();
        QuickBar quick = b.findViewById(R.id.quick_bar);
        WebAddress f = field(b);
        f.requestFocus();
        f.setText("example");
        // Position 7 is the end of "example", so .com is appended after it.
        f.setSelection(7);
        quick.findViewById(R.id.quick_com).performClick();
        assertEquals("example.com", f.getText().toString());
        f.setSelection(0);
        quick.findViewById(R.id.quick_www).performClick();
        assertEquals("www.example.com", f.getText().toString());
        quick.findViewById(R.id.quick_left).performClick();
        assertEquals(3, f.getSelectionStart());
        quick.findViewById(R.id.quick_right).performClick();
        quick.findViewById(R.id.quick_right).performClick();
        assertEquals(5, f.getSelectionStart());
        quick.findViewById(R.id.quick_slash).performClick();
        assertEquals("www.e/xample.com", f.getText().toString());
        quick.findViewById(R.id.quick_copy).performClick();
        ClipboardManager cm = (ClipboardManager) b.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("www.e/xample.com", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void toolbarButtonsActOnTheCurrentTab() throws Exception {
        EasyBrowser b = start();
        BrowserWebView tab = b.getCurrentTab();
        ShadowWebView web = shadowOf((WebView) tab);
        // Two history entries let the tab go back once, so the back key reaches goBack instead of
        // closing anything.
        web.pushEntryToHistory("https://example.com/1");
        web.pushEntryToHistory("https://example.com/2");
        // A back press first leaves the address field for the page; Robolectric's page cannot take
        // focus, so the field lets it go here.
        field(b).setFocusable(false);
        assertFalse(b.addressBar.hasUrlFocus());
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        b.toolBar.findViewById(R.id.next).performClick();
        assertEquals(1, web.getGoForwardInvocations());
        b.toolBar.findViewById(R.id.home).performClick();
        assertEquals("file:///android_asset/home.html", web.getLastLoadedUrl());

        boolean js = tab.isJavascriptEnabled();
        b.toolBar.findViewById(R.id.block_js_container).performClick();
        assertNotEquals(js, tab.isJavascriptEnabled());

        // Opening a second tab in the background leaves the current one selected, so the down
        // button has a tab to move to.
        b.openTab(b.getTabCount(), "https://example.com/other", false);
        idle();
        int current = b.getCurrentIndex();
        b.toolBar.findViewById(R.id.down).performClick();
        idle();
        // The index wraps with modulo the tab count, so down from the last tab returns to the
        // first.
        assertEquals((current + 1) % b.getTabCount(), b.getCurrentIndex());
    }

    @Test
    public void longPressOnRefreshOffersScrolling() throws Exception {
        EasyBrowser b = start();
        b.toolBar.findViewById(R.id.refresh).performLongClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // The dialog offers four scroll choices; the one at position 2 is page down.
        assertEquals(4, items.getCount());
        assertEquals(b.getString(R.string.page_down), items.getItemAtPosition(2));
        items.performItemClick(null, 2, 2); // page down keeps the dialog open
        idle();
        assertTrue(dialog.isShowing());
        // Position 3 is the last choice; after it the dialog is dismissed.
        items.performItemClick(null, 3, 3); // bottom closes it
        idle();
        assertFalse(dialog.isShowing());
    }
}
