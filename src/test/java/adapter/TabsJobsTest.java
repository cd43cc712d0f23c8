/*
 * Robolectric tests that drive EasyBrowser through its tab button, the tab list rows, close
 * buttons and undo snackbar, and through activity restarts. They check the tab count, the current
 * index and each tab's last loaded URL. Native graphics mode draws real pixels, so the tab button
 * images can be compared with sameAs. ListsTestSupport supplies launch, restart, settle and visit.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static utils.ListsTestSupport.launch;
import static utils.ListsTestSupport.restart;
import static utils.ListsTestSupport.settle;
import static utils.ListsTestSupport.visit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.webview.BrowserWebView;

import easy.browser.R;

import main.EasyBrowser;

import utils.ListsTestSupport;
import utils.ResourceKey;

import welvevik.UpscaleSmallBitmap;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsJobsTest {
    @Before
    public void emptyLists() {
        // Runs before each test, so lists left over from an earlier test can't change the history
        // size asserted here.
        ListsTestSupport.clearListCopies();
    }

    private static String url(EasyBrowser browser) {
        // The shadow records the URL last passed to loadUrl, so this reads what the current tab
        // was told to load.
        return shadowOf((WebView) browser.getCurrentTab()).getLastLoadedUrl();
    }

    private static Bitmap tabIcon(EasyBrowser browser) {
        // Reads the bitmap behind the tab button's image; it throws ClassCastException if that
        // drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) browser.findViewById(R.id.new_page)).getDrawable()).getBitmap();
    }

    /** The rows of the tab list, laid out as the screen does. */
    private static ListView tabList(EasyBrowser browser) {
        ListView list = browser.findViewById(R.id.web_list);
        // A ListView creates its row views only during layout; without measure and layout,
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void tabsOpenSwitchCloseWithUndoAndShowTheirCount() throws Exception {
        ActivityController<EasyBrowser> c = launch();
        EasyBrowser browser = c.get();
        assertEquals(1, browser.getTabCount());
        visit(browser.getCurrentTab(), "http://127.0.0.1:8080/first", "First");
        // Copied so the one-tab image stays fixed for the comparison made after the second tab
        // opens.
        Bitmap oneTab = tabIcon(browser).copy(Bitmap.Config.ARGB_8888, false);

        // The tab button shows the list; pressed again it opens a new tab.
        View newPage = browser.findViewById(R.id.new_page);
        newPage.performClick();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.web_list).getVisibility());
        newPage.performClick();
        settle();
        assertEquals(2, browser.getTabCount());
        assertEquals(1, browser.getCurrentIndex());
        // The button image must differ between one tab and two, or the count is not being shown.
        assertFalse(oneTab.sameAs(tabIcon(browser)));

        // A row of the list switches to its tab.
        newPage.performClick();
        ListView list = tabList(browser);
        assertEquals(2, list.getChildCount());
        // Row 0 is the first tab, so selecting it moves the index from 1 to 0 and hides the list.
        list.getChildAt(0).performClick();
        settle();
        assertEquals(0, browser.getCurrentIndex());
        assertEquals("http://127.0.0.1:8080/first", url(browser));
        assertEquals(View.GONE, list.getVisibility());

        // Its close button closes it; the undo bar brings it back.
        newPage.performClick();
        // This closes the tab that is current, leaving one; undo restores it and makes it current
        // again, as the URL check below shows.
        tabList(browser).getChildAt(0).findViewById(R.id.tab_close).performClick();
        settle();
        assertEquals(1, browser.getTabCount());
        View undo = browser.findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull(undo);
        undo.performClick();
        settle();
        assertEquals(2, browser.getTabCount());
        assertEquals("http://127.0.0.1:8080/first", url(browser));
    }

    @Test
    public void tabsComeBackAfterTheActivityIsDestroyedAndStartedAgain() throws Exception {
        ActivityController<EasyBrowser> c = launch();
        EasyBrowser browser = c.get();
        visit(browser.getCurrentTab(), "http://127.0.0.1:8080/one", "One");
        View newPage = browser.findViewById(R.id.new_page);
        newPage.performClick();
        newPage.performClick();
        visit(browser.getCurrentTab(), "http://127.0.0.1:8080/two", "Two");
        settle();

        // The activity is destroyed and built anew, so the tabs must come back from saved state,
        // with the second tab still current.
        c = restart(c);
        browser = c.get();
        assertEquals(2, browser.getTabCount());
        assertEquals("http://127.0.0.1:8080/two", url(browser));
        // The restored order is kept: index 0 still holds the first page visited.
        browser.selectTab(0);
        assertEquals("http://127.0.0.1:8080/one", url(browser));
    }

    @Test
    public void closingAnotherTabFromTheListKeepsTheCurrentOneAndRowsShowTheSiteLetter() throws Exception {
        EasyBrowser browser = launch().get();
        visit(browser.getCurrentTab(), "https://boats.org/", "Boats");
        // Each openTab call with true is followed by swans being current, so the last tab opened,
        // at index 2, is the current one.
        browser.openTab(1, "https://bridges.org/", true);
        browser.openTab(2, "https://swans.org/", true);
        settle();
        BrowserWebView swans = browser.getCurrentTab();
        browser.findViewById(R.id.new_page).performClick();
        ListView list = tabList(browser);
        // a tab without an icon shows its site's letter
        assertEquals("B", ((TextView) list.getChildAt(1).findViewById(R.id.letter_view)).getText().toString());
        list.getChildAt(1).findViewById(R.id.tab_close).performClick();
        settle();
        assertEquals(2, browser.getTabCount());
        // Closing a tab other than the current one leaves the very same WebView object current.
        assertSame(swans, browser.getCurrentTab());
        assertNotNull(browser.findViewById(com.google.android.material.R.id.snackbar_action));

        // icons upscaled to another height are cached apart
        MessageDigest small = MessageDigest.getInstance("SHA-256");
        MessageDigest large = MessageDigest.getInstance("SHA-256");
        // The height given to UpscaleSmallBitmap must feed into its disk cache key, or 32 and 48
        // pixel upscales would share one entry.
        new UpscaleSmallBitmap(32).updateDiskCacheKey(small);
        new UpscaleSmallBitmap(48).updateDiskCacheKey(large);
        assertFalse(Arrays.equals(small.digest(), large.digest()));
    }

    @Test
    public void grantingTheStoragePermissionAfterARestartKeepsTheTabsAndTheLists() throws Exception {
        ActivityController<EasyBrowser> c = launch();
        visit(c.get().getCurrentTab(), "http://127.0.0.1:8080/north", "North");
        c.get().openTab(1, "http://127.0.0.1:8080/south", true);
        settle();
        c = restart(c);
        EasyBrowser browser = c.get();
        assertEquals(2, browser.getTabCount());
        // Copied before the permission result, so later changes to browser.history can't alter the
        // baseline.
        List<ResourceKey> history = new ArrayList<>(browser.history);
        assertEquals(1, history.size());

        // Request code 1 is the code HeaderFetchThread uses when it asks for storage permission;
        // the grant must neither reload the tabs nor rewrite the history.
        browser.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(2, browser.getTabCount());
        assertEquals("http://127.0.0.1:8080/south", url(browser));
        assertEquals(history, browser.history);
    }
}
