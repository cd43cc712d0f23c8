package app.webview;

import android.webkit.WebBackForwardList;

import utils.DownloadCallback;

final class HistoryEmptyCallback extends DownloadCallback
{
    final BrowserWebView tab;

    HistoryEmptyCallback(BrowserWebView param1, BrowserWebView param2)
    {
        super(param2);
        this.tab = param1;
    }

    public final void onResult(BrowserWebView param1)
    {
        if (param1 != null)
        {
            WebBackForwardList param1X = param1.copyBackForwardList();
            if (param1X.getSize() == 0)
            {
                this.tab.browser.closeTabView(param1);
            }
        }
    }
}
