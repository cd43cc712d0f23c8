/*
 * Dialog button listener that, when clicked, hands its stored Intent to BrowserWebView.openIntent
 * for the given tab.
 */
package app.webview;

import android.content.DialogInterface;
import android.content.Intent;

public final class IntentClickListener implements DialogInterface.OnClickListener {
    public final BrowserWebView webView;
    public final Intent intent;

    public IntentClickListener(BrowserWebView webView, Intent intent) {
        this.webView = webView;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserWebView.openIntent(this.webView, this.intent);
    }
}
