package app.webview;

/**
 * Runnable that makes the given view dump its current HTML.
 */
public final class DumpHtmlTask implements Runnable {
    public final BrowserWebView webView;

    public DumpHtmlTask(BrowserWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        this.webView.dumpHtml();
    }
}
