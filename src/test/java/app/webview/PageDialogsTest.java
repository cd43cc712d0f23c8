/*
 * Drives the browser's page-facing callbacks directly under Robolectric and checks what the user
 * is shown and what the page gets back. It covers JavaScript dialogs, geolocation, popup windows,
 * file upload, external and download links, SSL and form-resubmission prompts, pull-to-refresh and
 * fullscreen video. Each test launches the browser through WebViewTabsTest and opens a tab on a
 * fixed local page. It then calls that tab's chrome or web client, taps dialog buttons and idles
 * the main looper so each answer reaches the page's callback. The outcomes are recorded in plain
 * lists, and their order is asserted.
 */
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import easy.browser.R;
import main.EasyBrowser;

/** Issue 14: page dialogs, file upload, external links, fullscreen video, pull-to-refresh (J16-J20). */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    /**
     * Every test tab opens this page, and the JavaScript dialog calls pass it as the page URL.
     */
    static final String PAGE = "http://127.0.0.1/page.html";

    /**
     * Appends the tab at index getTabCount(), so it lands at the end, then idles so loading has
     * settled before the test uses it.
     */
    static BrowserWebView pageTab(EasyBrowser b) {
        BrowserWebView tab = b.createTab(PAGE, b.getTabCount(), true, true, true);
        WebViewTabsTest.idle();
        return tab;
    }

    /**
     * Robolectric keeps the most recently shown AlertDialog, and tests read it right after
     * triggering a prompt, so it is the prompt just opened.
     */
    static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks the button and then idles the main looper, since the answer to the page may be posted
     * rather than run at once.
     */
    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        WebViewTabsTest.idle();
    }

    /** The page's side of a JS dialog: records how it was answered. */
    static JsPromptResult answer(List<String> log) {
        return new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                // getResult is true for a confirmed dialog and false for a cancelled one, so each
                // answered dialog adds exactly one word to the log.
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
        // The block box appears from the third dialog on. Ticking it before OK stores the choice
        // for this page.
        CheckBox block = d.findViewById(R.id.block);
        assertEquals(View.VISIBLE, block.getVisibility());
        block.setChecked(true);
        click(d, DialogInterface.BUTTON_POSITIVE);
        // Only the third dialog was answered by the app, so the log holds a single entry.
        assertEquals(List.of("confirm"), log);

        // blocked: answered at once, no dialog
        ShadowAlertDialog.reset();
        // The reset clears the latest dialog, so the null below proves none was shown. A confirm
        // counts as a further dialog from the same page and is answered yes at once.
        assertTrue(chrome.onJsConfirm(tab, PAGE, "four", answer(log)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of("confirm", "confirm"), log);
    }

    @Test
    public void geolocationIsAnsweredAsTapped() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        List<String> log = new ArrayList<>();
        // Logs origin=allow for each answer; retain is not recorded.
        GeolocationPermissions.Callback cb = (origin, allow, retain) -> log.add(origin + "=" + allow);
        WebViewTabsTest.chrome(tab).onGeolocationPermissionsShowPrompt("http://127.0.0.1", cb);
        // Positive grants and negative denies, each for the origin that asked.
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        WebViewTabsTest.chrome(tab).onGeolocationPermissionsShowPrompt("http://127.0.0.2", cb);
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("http://127.0.0.1=true", "http://127.0.0.2=false"), log);
    }

    /**
     * Builds the Message WebView passes to onCreateWindow, carrying the transport as its obj, so
     * the app can hand the new tab's WebView back through it.
     */
    static Message windowRequest(WebView.WebViewTransport transport) {
        return Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
    }

    @Test
    public void blockedPopupOpensNoTabAndAllowedOneDoes() throws Exception {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        WebChromeClient chrome = WebViewTabsTest.chrome(tab);
        // Baseline tab count; each allowed popup should add exactly one tab.
        int tabs = b.getTabCount();

        WebViewTabsTest.hostPart(tab, 0);
        WebView.WebViewTransport denied = tab.new WebViewTransport();
        // true means the app took the request and asks the user. Declining leaves the transport
        // empty and the tab count unchanged.
        assertTrue(chrome.onCreateWindow(tab, false, false, windowRequest(denied)));
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(tabs, b.getTabCount());
        assertNull(denied.getWebView());

        WebView.WebViewTransport allowed = tab.new WebViewTransport();
        // Allowing adds one tab, makes it current and places it in the transport, so the page
        // receives its new window.
        assertTrue(chrome.onCreateWindow(tab, false, false, windowRequest(allowed)));
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(tabs + 1, b.getTabCount());
        assertSame(b.getCurrentTab(), allowed.getWebView());

        // the third request offers "block"; ticked, the page asks no more
        b.selectTab(tabs - 1);
        // Reselects the page's own tab at index tabs - 1, the last one before the popup, because
        // the popup became current. This is the page's third window request, so the prompt offers
        // the block box.
        assertTrue(chrome.onCreateWindow(tab, false, false, windowRequest(tab.new WebViewTransport())));
        ((CheckBox) latest().findViewById(R.id.block)).setChecked(true);
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        // false: with the box ticked, the request is refused without any prompt.
        assertFalse(chrome.onCreateWindow(tab, false, false, windowRequest(tab.new WebViewTransport())));
        // another page's plain prompt does not take that box as its own choice
        tab.loadUrl("http://127.0.0.1/other.html");
        // After the new page loads, the request is prompted again.
        assertTrue(chrome.onCreateWindow(tab, false, false, windowRequest(tab.new WebViewTransport())));
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        // Declining without ticking the box leaves the next request prompting as well.
        assertTrue(chrome.onCreateWindow(tab, false, false, windowRequest(tab.new WebViewTransport())));
    }

    @Test
    public void uploadChooserOffersImagesAndDeliversThePickedFile() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        List<Object> got = new ArrayList<>();
        ValueCallback<Uri> page = got::add;
        // <input type=file accept="image/*"> through the older callback
        ((BrowserChromeClient) WebViewTabsTest.chrome(tab)).openFileChooser(page, "image/*");
        // The older single-Uri callback is used here. The app wraps a GET_CONTENT intent for the
        // accepted type in a chooser, which it starts for a result.
        Intent chooser = shadowOf(b).getNextStartedActivityForResult().intent;
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());

        Uri picked = Uri.parse("content://media/external/images/1");
        // Returning a result whose data is a Uri delivers exactly that Uri to the page callback.
        shadowOf(b).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked), got);

        // no camera app takes a photo request, so the fallback chooser opens; cancelling it
        // answers the page with nothing, and the next request goes through
        shadowOf(b.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an intent that no activity resolves fails as it
        // would on a device, so only the chooser registered here can start.
        ResolveInfo chooserApp = new ResolveInfo();
        chooserApp.activityInfo = new ActivityInfo();
        chooserApp.activityInfo.packageName = "android";
        chooserApp.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(b.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooserApp);
        got.clear();
        b.openFileChooser(page, "image/*", "1");
        Intent fallback = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, fallback.getAction());
        shadowOf(b).receiveResult(fallback, Activity.RESULT_CANCELED, null);
        // A cancelled chooser answers with a single null, which tells the page that nothing was
        // picked.
        assertEquals(Collections.singletonList(null), got);
        b.openFileChooser(page, "image/*", "1");
        assertNotNull(shadowOf(b).getNextStartedActivityForResult());
    }

    @Test
    public void mailtoStartsEmailAndIntentLinkStartsItsApp() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        // true means the app handled mailto itself instead of letting WebView load it. It starts
        // ACTION_VIEW on the same URI.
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
        // The app asks before handing the link to another app, and only the positive button starts
        // the target.
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(b).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("zxing://scan/", started.getDataString());
        assertEquals("com.example.scanner", started.getPackage());
    }

    @Test
    public void sslErrorPromptProceedsOrCancelsAndFormResubmissionResendsAsTapped() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView home = b.getCurrentTab();
        BrowserWebView tab = pageTab(b);
        List<String> log = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { log.add("proceed"); }
            @Override public void cancel() { log.add("cancel"); }
        };
        // SslError needs a certificate; between the calls below, only the tab, the handler's
        // answer and the URL vary.
        SslCertificate cert = new SslCertificate("127.0.0.1", "Test CA", new Date(0), new Date());
        // a page opened from the home page asks too
        WebViewTabsTest.client(home).onReceivedSslError(home, handler,
                new SslError(SslError.SSL_UNTRUSTED, cert, "https://127.0.0.1/next.html"));
        // The home tab gets the prompt too.
        assertTrue(latest().isShowing());
        // The negative button calls cancel on the handler.
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("cancel"), log);
        log.clear();

        SslError error = new SslError(SslError.SSL_UNTRUSTED, cert, PAGE);
        WebViewTabsTest.client(tab).onReceivedSslError(tab, handler, error);
        assertTrue(latest().isShowing());
        // Each prompt's button reaches the handler in turn, positive as proceed and negative as
        // cancel, giving the two-entry log below.
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        WebViewTabsTest.client(tab).onReceivedSslError(tab, handler, error);
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("proceed", "cancel"), log);

        // form resubmission: OK sends the resend message, Cancel the other one
        log.clear();
        // Maps what 1 to resend and anything else to dontResend. onFormResubmission takes the
        // dontResend message first and the resend message second, so the positive button must send
        // the second one.
        Handler page = new Handler(Looper.getMainLooper(), m -> log.add(m.what == 1 ? "resend" : "dontResend"));
        WebViewTabsTest.client(tab).onFormResubmission(tab, page.obtainMessage(0), page.obtainMessage(1));
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        WebViewTabsTest.client(tab).onFormResubmission(tab, page.obtainMessage(0), page.obtainMessage(1));
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("resend", "dontResend"), log);
    }

    @Test
    public void jsPromptReturnsTypedTextAndBeforeUnloadAsksToLeave() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        WebChromeClient chrome = WebViewTabsTest.chrome(tab);
        List<String> log = new ArrayList<>();
        // Logs the typed string instead of confirm or cancel.
        JsPromptResult typed = new JsPromptResult(r -> log.add(((JsPromptResult) r).getStringResult()));
        // As with alerts, the first two prompts return false and are left to WebView.
        assertFalse(chrome.onJsPrompt(tab, PAGE, "a", "", answer(log)));
        assertFalse(chrome.onJsPrompt(tab, PAGE, "b", "", answer(log)));
        assertTrue(chrome.onJsPrompt(tab, PAGE, "Your name?", "", typed));
        // The value field is shown for prompts, and its text becomes the prompt's string result.
        EditText value = latest().findViewById(R.id.value);
        assertEquals(View.VISIBLE, value.getVisibility());
        value.setText("Ann");
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Ann"), log);

        // beforeunload: its own title and buttons; "Stay" cancels the leaving (Robolectric records the cancel)
        JsResult leave = new JsResult(r -> log.add("leave"));
        assertTrue(chrome.onJsBeforeUnload(tab, PAGE, "Unsaved changes", leave));
        AlertDialog d = latest();
        // The beforeunload dialog labels its negative button with its own string, not the plain
        // cancel label.
        assertEquals(b.getString(R.string.js_dialog_before_unload_negative_button),
                d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(d, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((ShadowJsResult) Shadow.extract(leave)).wasCancelled());
        // The log is unchanged by the beforeunload answer.
        assertEquals(List.of("Ann"), log);
    }

    @Test
    public void telLinkOffersTheDialersAndSchemeWithNoAppDoesNothing() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        // With two apps registered for the same browsable tel: view intent, the link is confirmed
        // in a dialog. Positive starts a plain ACTION_VIEW on the same URI.
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5551234")).addCategory(Intent.CATEGORY_BROWSABLE);
        for (String app : new String[]{"com.example.dialer", "com.example.voip"}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = app;
            ri.activityInfo.name = app + ".Dial";
            shadowOf(b.getPackageManager()).addResolveInfoForIntent(dial, ri);
        }
        assertTrue(WebViewTabsTest.client(tab).shouldOverrideUrlLoading(tab, "tel:5551234"));
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:5551234", started.getDataString());

        // no app for the scheme: no prompt, nothing started, the tab stays
        ShadowAlertDialog.reset();
        int tabs = b.getTabCount();
        // Still true for an unknown scheme: the app consumes the link rather than letting WebView
        // load it, and with no resolver it shows and starts nothing.
        assertTrue(WebViewTabsTest.client(tab).shouldOverrideUrlLoading(tab, "someapp://open/item/7"));
        // Idles so any posted prompt or start would have appeared before the null checks.
        WebViewTabsTest.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(b).getNextStartedActivity());
        assertEquals(tabs, b.getTabCount());
    }

    @Test
    public void downloadsLinkOpensTheFileThroughTheFileProvider() throws Exception {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        // the download folder as a device lays it out (Robolectric puts its public folders elsewhere)
        File file = new File(Environment.getExternalStorageDirectory(), "Download/easy_browser/notes.pdf");
        // Creates the folders and a one-byte file, so the path the link names exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        assertTrue(WebViewTabsTest.client(tab).shouldOverrideUrlLoading(tab, "downloads://" + file.toURI()));
        Intent open = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("easy.browser.fileProvider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/notes.pdf"));
        // The file holds a single byte, not a PDF, so the type follows the file name.
        assertEquals("application/pdf", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pullToRefreshReloadsTheCurrentTab() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        // Counts reloads before the pull, so the check does not depend on how many the launch
        // caused.
        int reloads = shadowOf(tab).getReloadInvocations();
        // The refresh listener lives in SwipeRefreshLayout's private mListener field, and calling
        // it directly stands in for the pull gesture.
        SwipeRefreshLayout.OnRefreshListener pull =
                ReflectionHelpers.getField(b.findViewById(R.id.swipe_container), "mListener");
        pull.onRefresh();
        assertEquals(reloads + 1, shadowOf(tab).getReloadInvocations());
    }

    @Test
    public void fullscreenVideoCoversTheScreenAndBackLeavesIt() {
        EasyBrowser b = WebViewTabsTest.launch();
        BrowserWebView tab = pageTab(b);
        FrameLayout video = new FrameLayout(b);
        List<String> hidden = new ArrayList<>();
        // The callback records each time the app reports the custom view as hidden.
        WebViewTabsTest.chrome(tab).onShowCustomView(video, () -> hidden.add("hidden"));
        WebViewTabsTest.idle();
        // The app wraps the video in a holder added straight to the window's decor view with
        // MATCH_PARENT in both directions, so it covers the whole window.
        ViewGroup holder = (ViewGroup) video.getParent();
        assertNotNull(holder);
        assertSame(b.getWindow().getDecorView(), holder.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.getLayoutParams().height);

        // Back while in fullscreen removes the holder, shows the toolbar again and calls the hide
        // callback exactly once.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        WebViewTabsTest.idle();
        assertNull(holder.getParent());
        assertEquals(View.VISIBLE, b.findViewById(R.id.tool_bar).getVisibility());
        assertEquals(List.of("hidden"), hidden);

        // a playback error, with the player in its error state, leaves fullscreen too
        FrameLayout holderOfVideo = new FrameLayout(b);
        // The holder contains a VideoView, and the app installs its own error listener on it,
        // which the test then calls directly.
        VideoView player = new VideoView(b);
        holderOfVideo.addView(player);
        player.requestFocus();
        WebViewTabsTest.chrome(tab).onShowCustomView(holderOfVideo, () -> hidden.add("hidden again"));
        MediaPlayer failed = new MediaPlayer();
        // ASSERT makes any call that is invalid in the ERROR state fail the test, so the app's
        // error handling must not misuse the failed player.
        shadowOf(failed).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        shadowOf(failed).setState(ShadowMediaPlayer.State.ERROR);
        // true means the error was handled. Afterwards the app's wrapper around holderOfVideo is
        // detached from the decor view, and the hide callback has run a second time.
        assertTrue(shadowOf(player).getOnErrorListener().onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertNull(holderOfVideo.getParent().getParent());
        assertEquals(List.of("hidden", "hidden again"), hidden);
    }
}
