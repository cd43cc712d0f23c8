/*
 * Settles a pending certificate-error prompt. Allow lets the load proceed, Cancel refuses it and
 * sends the browser back, and any other button leaves the handler untouched. A null handler is
 * skipped.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslErrorDialogListener implements DialogInterface.OnClickListener
{
    public final BrowserWebViewClient client;
    public final SslErrorHandler handler;

    public SslErrorDialogListener(BrowserWebViewClient client, SslErrorHandler handler)
    {
        this.client = client;
        this.handler = handler;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        BrowserWebViewClient client = this.client;
        SslErrorHandler handler = this.handler;
        if (which != DialogInterface.BUTTON_NEGATIVE)
        {
            if (which == DialogInterface.BUTTON_POSITIVE && handler != null) {
                handler.proceed();
            }

        } else {
            if (handler != null) {
                handler.cancel();
            }

            // Going back runs even when the handler is null, so every Cancel leaves the refused
            // page.
            client.tab.browser.goBack();
        }
    }
}
