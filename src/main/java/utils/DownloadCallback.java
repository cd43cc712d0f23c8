/*
 * Holds a web view fixed at construction and leaves onResult to subclasses; the field is
 * package-visible, so only classes in utils read it.
 */
package utils;

import app.webview.BrowserWebView;

/**
 * startDownload calls onResult with the stored web view before it builds the dialog.
 */
public abstract class DownloadCallback {
     final BrowserWebView webView;

    protected DownloadCallback(BrowserWebView webView) {
        this.webView = webView;
    }

    public abstract void onResult(BrowserWebView webView);
}
