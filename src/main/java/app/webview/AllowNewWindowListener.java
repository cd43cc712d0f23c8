/*
 * Positive-button listener for the new-window prompt. It captures the chrome client, the
 * requesting page's URL, its WebView and the window-creation message. On click it hands these to
 * BrowserChromeClient.allowNewWindow, which saves the block choice and opens the tab.
 */
package app.webview;

import android.content.DialogInterface;
import android.os.Message;
import android.webkit.WebView;

public final class AllowNewWindowListener implements DialogInterface.OnClickListener {
    public final BrowserChromeClient browserChrome;
    public final Message resultMessage;
    public final String url;
    public final WebView webView;

    public AllowNewWindowListener(BrowserChromeClient chromeClient, String url, WebView webView, Message message) {
        this.browserChrome = chromeClient;
        this.url = url;
        this.webView = webView;
        this.resultMessage = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserChromeClient.allowNewWindow(this.browserChrome, this.url, this.webView, this.resultMessage);
    }
}
