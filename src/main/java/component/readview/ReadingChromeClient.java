/*
 * Handles browser-chrome callbacks for a ReadingWebView. Console messages are swallowed. A page's
 * request for a new window, when made by a user gesture, closes the browser drawer and opens a tab
 * just after the current one. That tab is handed back through the WebView transport message.
 * Progress updates are ignored.
 */
package component.readview;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import main.EasyBrowser;

import app.webview.BrowserWebView;

final class ReadingChromeClient extends WebChromeClient {
    final ReadingWebView webView;

    ReadingChromeClient(final ReadingWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        // Returning true marks each console message as handled, so none reach the default log
        // output.
        return true;
    }

    @Override
    public final boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture,
                                        final Message resultMsg) {
        // Requests made without a user gesture, or with no listener set, are not forwarded to any
        // tab. The listener is cast to EasyBrowser, so any listener set here must be one.
        if (isUserGesture && webView.listener != null) {
            final EasyBrowser browser = (EasyBrowser) webView.listener;
            browser.closeDrawer();

            // open in new tab
            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            // Passing a null URL leaves the new tab empty, so the page that asked for the window
            // loads into it through the transport.
            final BrowserWebView browserWebView = browser.openTab(browser.getCurrentIndex() + 1, null, true);
            if (browserWebView != null) {
                transport.setWebView(browserWebView);
                resultMsg.sendToTarget();
            }
        }

        return true;
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
    }
}
