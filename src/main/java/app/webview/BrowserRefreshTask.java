package app.webview;

/**
 * Runnable that makes the given view dump its current HTML.
 */
public final class BrowserRefreshTask implements Runnable {
    public final BrowserWebView browser;

    public BrowserRefreshTask(BrowserWebView webView) {
        this.browser = webView;
    }

    @Override
    public final void run() {
        this.browser.dumpHtml();
    }
}
