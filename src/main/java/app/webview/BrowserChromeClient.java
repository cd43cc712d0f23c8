/*
 * Relays one tab's WebView chrome callbacks to EasyBrowser and adds two per-URL gates, each kept
 * as Bundles holding a "time" count and a "block" flag. onCreateWindow counts window requests in
 * pagePrefs and prompts the user; allowNewWindow or denyNewWindow then records the answer when a
 * button is clicked. handleJsDialog counts JavaScript dialogs in jsPrefs. Between showing the
 * prompt and the click, the prompt's bundle and checkbox are held in blockPrefs and blockCheckBox,
 * and only one prompt is open at a time.
 */
package app.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import app.tts.TtsManager;

import welvevik.util.FaviconCache;

import easy.browser.R;

import java.util.HashMap;

import main.BrowserSettings;
import main.EasyBrowser;

import utils.JsDialog;
import utils.UrlUtils;

public abstract class BrowserChromeClient extends WebChromeClient {
    final EasyBrowser browser;
    /**
     * Bundle of the prompt now showing. It is the same object stored in pagePrefs for that page,
     * so writes here update the page's entry.
     */
    private Bundle blockPrefs;
    private CheckBox blockCheckBox;
    private AlertDialog promptDialog;
    private final BrowserWebView tab;
    /**
     * Maps a page URL to a Bundle whose "time" counts the prompted window requests and whose
     * "block" comes from the checkbox.
     */
    private final HashMap pagePrefs = new HashMap();
    /**
     * Maps the URL given to the JS callbacks to a Bundle whose "time" counts dialogs up to 2 and
     * whose "block" flag is read when that count is reached.
     */
    private final HashMap jsPrefs = new HashMap();

    BrowserChromeClient(BrowserWebView webView, EasyBrowser browser) {
        this.tab = webView;
        this.browser = browser;
    }

    /**
     * Runs on the prompt's OK button. The block flag is saved only when the prompt had a checkbox,
     * which happens from a page's third request on. A ticked box makes later requests from that
     * URL be declined without a prompt.
     */
    public static void allowNewWindow(BrowserChromeClient chromeClient, String url, WebView webView, Message message) {
        if (!(chromeClient.blockPrefs == null || chromeClient.blockCheckBox == null)) {
            chromeClient.blockPrefs.putBoolean("block", chromeClient.blockCheckBox.isChecked());
            chromeClient.pagePrefs.put(url, chromeClient.blockPrefs);
        }
        chromeClient.openNewWindow(webView, message, webView.getSettings().getDefaultTextEncodingName());
    }

    /**
     * Runs on Cancel. It saves the checkbox state in the same way, then sends the message back
     * without attaching a WebView to its transport, so the page gets no new window.
     */
    public static void denyNewWindow(BrowserChromeClient chromeClient, String url, Message message) {
        if (!(chromeClient.blockPrefs == null || chromeClient.blockCheckBox == null)) {
            chromeClient.blockPrefs.putBoolean("block", chromeClient.blockCheckBox.isChecked());
            chromeClient.pagePrefs.put(url, chromeClient.blockPrefs);
        }
        message.sendToTarget();
    }

    /**
     * Opens the new tab right after the current one; for example, current index 2 opens at 3. If
     * openTab returns null, the message is never sent. The opener's text encoding is copied only
     * when it differs.
     */
    private void openNewWindow(WebView webView, Message message, String encoding) {
        webView.requestFocusNodeHref(webView.getHandler().obtainMessage());
        EasyBrowser easyBrowser = this.browser;
        WebView openTab = easyBrowser.openTab(easyBrowser.getCurrentIndex() + 1, null, true);
        if (openTab != null) {
            if (!openTab.getSettings().getDefaultTextEncodingName().equals(encoding)) {
                openTab.getSettings().setDefaultTextEncodingName(encoding);
            }
            ((WebView.WebViewTransport) message.obj).setWebView(openTab);
            // Attaching the tab to the transport before sending is what makes WebView load the
            // popup into that tab.
            message.sendToTarget();
        }
    }

    // The first two dialogs per origin get the default handling; later ones are shown
    // through JsDialog or, once blocked, confirmed silently.
    private boolean handleJsDialog(String url, String message, JsResult jsResult, int type) {
        // Trace for one URL. The first call stores time 1 and returns false, and the second raises
        // time to 2 and returns false. From the third call on, the count stays 2 and the dialog
        // goes to JsDialog, or is confirmed at once if block is set. A false return leaves the
        // dialog to WebView's default handling, and a null bundle stored under the URL always
        // gives false.
        HashMap hashMap = this.jsPrefs;
        if (hashMap.containsKey(url)) {
            Bundle bundle = (Bundle) hashMap.get(url);
            if (bundle == null) {
                return false;
            }
            int count = bundle.getInt("time");
            if (count < 2) {
                bundle.putInt("time", count + 1);
                hashMap.put(url, bundle);
                return false;
            } else if (!bundle.getBoolean("block")) {
                // JsDialog receives the whole map along with the result and the type code.
                // Returning true tells WebView that the result is answered outside its default
                // dialog.
                new JsDialog(jsResult, type, message, url, hashMap).show(this.browser);
                return true;
            } else {
                jsResult.confirm();
                return true;
            }
        } else {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("time", 1);
            bundle2.putBoolean("block", false);
            hashMap.put(url, bundle2);
            return false;
        }
    }

    @Override
    public final void onCloseWindow(WebView webView) {
        // WebView asks for this window to close, and the view is passed to closeTabView.
        this.browser.closeTabView(webView);
    }

    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Older callback signature: the line number and source are dropped, and only the text goes
        // to handleJsMessage.
        this.browser.handleJsMessage(this.tab, message);
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        EasyBrowser easyBrowser = this.browser;
        // A request from a tab that is not visible is declined with false.
        if (!(webView.getVisibility() == View.VISIBLE)) {
            return false;
        }
        // Gesture-driven requests open a tab without asking.
        if (isUserGesture) {
            openNewWindow(webView, message, webView.getSettings().getDefaultTextEncodingName());
            return true;
        }
        // Only one prompt is allowed at a time. While one is showing, further requests are
        // declined rather than queued.
        Dialog dialog = this.promptDialog;
        if (dialog != null && dialog.isShowing()) {
            return false;
        }
        String url = webView.getUrl();
        HashMap hashMap = this.pagePrefs;
        Bundle bundle = (Bundle) hashMap.get(url);
        this.blockPrefs = bundle;
        // A new page starts at time 1 and not blocked. A known unblocked page has its time raised
        // in place, for example from 2 to 3. A blocked page is declined without a prompt.
        if (bundle == null || !hashMap.containsKey(url)) {
            Bundle bundle2 = new Bundle();
            this.blockPrefs = bundle2;
            bundle2.putInt("time", 1);
            this.blockPrefs.putBoolean("block", false);
        } else if (!this.blockPrefs.getBoolean("block")) {
            this.blockPrefs.putInt("time", this.blockPrefs.getInt("time") + 1);
        } else {
            return false;
        }
        hashMap.put(url, this.blockPrefs);
        AllowNewWindowListener allowNewWindowListener = new AllowNewWindowListener(this, url, webView, message);
        DenyNewWindowListener denyNewWindowListener = new DenyNewWindowListener(this, url, message);
        AlertDialog.Builder builder = new AlertDialog.Builder(easyBrowser);
        // On platforms whose builder lacks setIconAttribute, the prompt is shown without an icon.
        try {
            builder.setIconAttribute(android.R.attr.alertDialogIcon);
        } catch (NoSuchMethodError e) {
        }
        builder.setPositiveButton(R.string.ok, allowNewWindowListener);
        builder.setNegativeButton(R.string.cancel, denyNewWindowListener);
        // The prompt is not cancelable, so it closes only through OK or Cancel, whose listeners
        // either open a tab or send the message back.
        builder.setCancelable(false);
        // Trace: a page's first and second requests carry time 1 and 2 and get a plain message.
        // The third, with time 3, gets the js_block_prompt layout with its checkbox.
        Bundle bundle3 = this.blockPrefs;
        // After more than two requests from a page, offer a "block" checkbox.
        if (bundle3 == null || bundle3.getInt("time") <= 2) {
            // No checkbox: an earlier prompt's box must not decide this page's block choice.
            this.blockCheckBox = null;
            builder.setMessage(R.string.newpage);
        } else {
            View promptView = LayoutInflater.from(easyBrowser).inflate(R.layout.js_block_prompt, null);
            this.blockCheckBox = promptView.findViewById(R.id.block);
            ((TextView) promptView.findViewById(R.id.message)).setText(R.string.newpage);
            builder.setView(promptView);
        }
        // The shown dialog is kept so that the next request can see a prompt is already open.
        this.promptDialog = builder.show();
        return true;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Type codes passed to handleJsDialog are 1 for alert, 2 for confirm, 3 for prompt and 4
        // for before-unload.
        return handleJsDialog(url, message, jsResult, 1);
    }

    @Override
    public final boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        return handleJsDialog(url, message, jsResult, 4);
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        return handleJsDialog(url, message, jsResult, 2);
    }

    @Override
    public final boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return handleJsDialog(url, message, jsPromptResult, 3);
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        String url = webView.getUrl();
        EasyBrowser easyBrowser = this.browser;
        // Only the visible tab drives the progress display. For that tab, a non-null URL is also
        // passed to TtsManager.play, and the settings' suspended flag is cleared.
        if (webView.getVisibility() == View.VISIBLE) {
            easyBrowser.onProgressChanged(newProgress);
            BrowserSettings browserSettings = BrowserSettings.getInstance();
            if (url != null) {
                TtsManager.getInstance().play(url);
            }
            browserSettings.setSuspended(false);
        }
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        String url = webView.getUrl();
        // Null or empty URLs are skipped. The bitmap is cached under the URL's host, and the
        // favicon is refreshed for every page except the home URL.
        if (!TextUtils.isEmpty(url)) {
            FaviconCache.putBitmap(bitmap, UrlUtils.getHost(url));
            if (!EasyBrowser.isHomeUrl(url)) {
                FaviconCache.refreshFavicon(webView);
            }
        }
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        this.browser.recordHistory(webView, title);
    }

    @Override
    public final void onRequestFocus(WebView webView) {
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells WebView that the chooser is handled here, so EasyBrowser must
        // eventually call the callback.
        this.browser.showFileChooser(valueCallback, fileChooserParams);
        return true;
    }

    public void openFileChooser(ValueCallback valueCallback) {
        this.browser.openFileChooser(valueCallback, "", "");
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The result goes back to WebView, where true marks the console message as handled by the
        // client.
        return this.browser.handleJsMessage(this.tab, consoleMessage.message());
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        this.browser.openFileChooser(valueCallback, acceptType, "");
    }
}
