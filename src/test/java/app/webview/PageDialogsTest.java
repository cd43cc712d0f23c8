package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import easy.browser.R;
import main.EasyBrowser;

/** Issue 14: page dialogs, file upload, external links, fullscreen video (J16-J19). */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    static final String PAGE = "http://127.0.0.1/page.html";

    static BrowserWebView pageTab(EasyBrowser b) {
        BrowserWebView tab = b.createTab(PAGE, b.getTabCount(), true, true, true);
        WebViewTabsTest.idle();
        return tab;
    }

    static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        WebViewTabsTest.idle();
    }

    /** The page's side of a JS dialog: records how it was answered. */
    static JsPromptResult answer(List<String> log) {
        return new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                log.add(((JsPromptResult) r).getResult() ? "confirm" : "cancel");
            }
        });
    }

    @Test
    public void alertShowsOkAnswersThirdOffersBlockAndBlockedPageGetsNoMore() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        WebChromeClient chrome = WebViewTabsTest.chrome(tab);
        List<String> log = new ArrayList<>();
        // the first two dialogs of a page are WebView's own
        assertFalse(chrome.onJsAlert(tab, PAGE, "one", answer(log)));
        assertFalse(chrome.onJsAlert(tab, PAGE, "two", answer(log)));
        // the third is the app's, with the "block" box
        assertTrue(chrome.onJsAlert(tab, PAGE, "three", answer(log)));
        AlertDialog d = latest();
        assertTrue(d.isShowing());
        CheckBox block = d.findViewById(R.id.block);
        assertEquals(View.VISIBLE, block.getVisibility());
        block.setChecked(true);
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("confirm"), log);

        // blocked: answered at once, no dialog
        ShadowAlertDialog.reset();
        assertTrue(chrome.onJsConfirm(tab, PAGE, "four", answer(log)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of("confirm", "confirm"), log);
    }

    @Test
    public void geolocationIsAnsweredAsTapped() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        List<String> log = new ArrayList<>();
        GeolocationPermissions.Callback cb = (origin, allow, retain) -> log.add(origin + "=" + allow);
        WebViewTabsTest.chrome(tab).onGeolocationPermissionsShowPrompt("http://127.0.0.1", cb);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        WebViewTabsTest.chrome(tab).onGeolocationPermissionsShowPrompt("http://127.0.0.2", cb);
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("http://127.0.0.1=true", "http://127.0.0.2=false"), log);
    }

    static Message windowRequest(WebView.WebViewTransport transport) {
        return Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
    }

    @Test
    public void blockedPopupOpensNoTabAndAllowedOneDoes() throws Exception {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        WebChromeClient chrome = WebViewTabsTest.chrome(tab);
        int tabs = b.getTabCount();

        WebViewTabsTest.hostPart(tab, 0);
        WebView.WebViewTransport denied = tab.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(tab, false, false, windowRequest(denied)));
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(tabs, b.getTabCount());
        assertNull(denied.getWebView());

        WebView.WebViewTransport allowed = tab.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(tab, false, false, windowRequest(allowed)));
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(tabs + 1, b.getTabCount());
        assertSame(b.getCurrentTab(), allowed.getWebView());
    }

    @Test
    public void uploadChooserOffersImagesAndDeliversThePickedFile() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        List<Object> got = new ArrayList<>();
        ValueCallback<Uri> page = got::add;
        // <input type=file accept="image/*"> through the older callback
        ((BrowserChromeClient) WebViewTabsTest.chrome(tab)).openFileChooser(page, "image/*");
        Intent chooser = shadowOf(b).getNextStartedActivityForResult().intent;
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());

        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(b).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked), got);
    }

    @Test
    public void mailtoStartsEmailAndIntentLinkStartsItsApp() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        assertTrue(WebViewTabsTest.client(tab).shouldOverrideUrlLoading(tab, "mailto:someone@example.com"));
        Intent mail = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:someone@example.com", mail.getDataString());

        // an app that handles the intent:// link's target
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("zxing://scan/"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage("com.example.scanner");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.scanner";
        ri.activityInfo.name = "com.example.scanner.Scan";
        ri.nonLocalizedLabel = "Scanner";
        shadowOf(b.getPackageManager()).addResolveInfoForIntent(target, ri);

        WebViewTabsTest.client(tab).shouldOverrideUrlLoading(tab,
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end");
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(b).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("zxing://scan/", started.getDataString());
        assertEquals("com.example.scanner", started.getPackage());
    }

    @Test
    public void fullscreenVideoCoversTheScreenAndBackLeavesIt() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        FrameLayout video = new FrameLayout(b);
        List<String> hidden = new ArrayList<>();
        WebViewTabsTest.chrome(tab).onShowCustomView(video, () -> hidden.add("hidden"));
        WebViewTabsTest.idle();
        ViewGroup holder = (ViewGroup) video.getParent();
        assertNotNull(holder);
        assertSame(b.getWindow().getDecorView(), holder.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.getLayoutParams().height);

        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        WebViewTabsTest.idle();
        assertNull(holder.getParent());
        assertEquals(View.VISIBLE, b.findViewById(R.id.tool_bar).getVisibility());
    }
}
