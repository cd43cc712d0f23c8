/*
 * Relays WebView download requests for its tab to BrowserWebView.startDownload, passing the URL,
 * user agent, content disposition and MIME type. The content length is dropped.
 */
package app.webview;

import android.webkit.DownloadListener;

public final class DownloadStartListener implements DownloadListener {
    public final BrowserWebView webView;

    public DownloadStartListener(BrowserWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        BrowserWebView.startDownload(this.webView, url, userAgent, contentDisposition, mimeType);
    }
}
