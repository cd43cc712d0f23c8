package utils;

import app.webview.BrowserWebView;

/**
 * startDownload calls onResult with the stored web view before it builds the dialog.
 */
public abstract class ResultCallback2 {
     final BrowserWebView request;

    protected ResultCallback2(BrowserWebView webView) {
        request = webView;
    }

    public abstract void onResult(BrowserWebView webView);
}
