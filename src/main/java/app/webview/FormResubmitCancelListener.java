package app.webview;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

public final class FormResubmitCancelListener implements DialogInterface.OnCancelListener
{
    public final Message resendMessage;
    public final BrowserWebViewClient client;
    public final WebView webView;

    public FormResubmitCancelListener(BrowserWebViewClient param1, Message param2, WebView webView)
    {
        this.client = param1;
        this.resendMessage = param2;
        this.webView = webView;
    }

    public final void onCancel(DialogInterface param1)
    {
        BrowserWebViewClient client = this.client;
        client.getClass();
        this.resendMessage.sendToTarget();
        BrowserWebView tab = client.tab;
        tab.browser.getClass();

        if (this.webView.getVisibility() == View.VISIBLE) {
            tab.browser.onProgressChanged(1);
        }
    }
}
