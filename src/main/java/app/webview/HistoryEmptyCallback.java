/*
 * Closes a tab when a result arrives for it and its back-forward history is empty, since there is
 * no page to go back to. A null result does nothing.
 */
package app.webview;

import android.webkit.WebBackForwardList;

import utils.DownloadCallback;

final class HistoryEmptyCallback extends DownloadCallback
{
    final BrowserWebView tab;

    HistoryEmptyCallback(BrowserWebView tab, BrowserWebView webView)
    {
        super(webView);
        this.tab = tab;
    }

    public final void onResult(BrowserWebView webView)
    {
        if (webView != null)
        {
            WebBackForwardList history = webView.copyBackForwardList();
            if (history.getSize() == 0)
            {
                this.tab.browser.closeTabView(webView);
            }
        }
    }
}
