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
        String str = this.baseUrl;
        String str2 = this.data;
        BrowserWebView browserWebView = this.webView;
        // Stopping first keeps a pending load from replacing this HTML. baseUrl is also used as
        // the history URL.
        browserWebView.stopLoading();
        browserWebView.loadDataWithBaseURL(str, str2, "text/html", "utf-8", str);
    }
}
