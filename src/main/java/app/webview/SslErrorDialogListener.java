package app.webview;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslErrorDialogListener implements DialogInterface.OnClickListener
{
    public final BrowserWebViewClient client;
    public final SslErrorHandler handler;

    public SslErrorDialogListener(BrowserWebViewClient param1, SslErrorHandler handler)
    {
        this.client = param1;
        this.handler = handler;
    }

    public final void onClick(DialogInterface param1, int param2)
    {
        BrowserWebViewClient client = this.client;
        client.getClass();
        SslErrorHandler handler = this.handler;
        if (param2 != DialogInterface.BUTTON_NEGATIVE)
        {
            if (param2 == DialogInterface.BUTTON_POSITIVE && handler != null) {
                handler.proceed();
            }

        } else {
            if (handler != null) {
                handler.cancel();
            }

            client.tab.browser.goBack();
        }
    }
}
