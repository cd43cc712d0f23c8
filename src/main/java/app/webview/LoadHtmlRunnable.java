/*
 * Replaces a tab's content with an HTML string. run stops any load in progress, then loads the
 * data as UTF-8 text/html. baseUrl is used both to resolve relative links and as the history
 * entry.
 */
package app.webview;

public final class LoadHtmlRunnable implements Runnable {
    public final String baseUrl;
    public final String data;
    public final BrowserWebView webView;

    public LoadHtmlRunnable(BrowserWebView webView, String baseUrl, String data) {
        this.webView = webView;
        this.baseUrl = baseUrl;
        this.data = data;
    }

    @Override
    public final void run() {
        this.webView.stopLoading();
        this.webView.loadDataWithBaseURL(this.baseUrl, this.data, "text/html", "utf-8", this.baseUrl);
    }
}
