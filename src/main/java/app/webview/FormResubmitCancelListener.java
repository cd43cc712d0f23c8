/*
 * Runs when a form-resubmission dialog is cancelled. It sends the message it holds, which the
 * client builds from WebView's dontResend, and restarts the progress indicator when the page is
 * visible.
 */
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

    public FormResubmitCancelListener(BrowserWebViewClient client, Message resendMessage, WebView webView)
    {
        this.client = client;
        this.resendMessage = resendMessage;
        this.webView = webView;
    }

    public final void onCancel(DialogInterface dialog)
    {
        BrowserWebViewClient client = this.client;
        // The message is sent first, so the pending navigation is answered even when the view is
        // hidden.
        this.resendMessage.sendToTarget();
        BrowserWebView tab = client.tab;

        if (this.webView.getVisibility() == View.VISIBLE) {
            tab.browser.onProgressChanged(1);
        }
    }
}
