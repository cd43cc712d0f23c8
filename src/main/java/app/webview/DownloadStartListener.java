package app.webview;

import android.webkit.DownloadListener;

/**
 * Forwards download requests to the view; the content length is not passed on.
 */
public final class DownloadStartListener implements DownloadListener {
    public final BrowserWebView browser;

    public DownloadStartListener(BrowserWebView webView) {
        this.browser = webView;
    }

    @Override
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        BrowserWebView.startDownload(this.browser, str, str2, str3, str4);
    }
}
