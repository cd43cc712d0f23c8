package app.webview;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Starts the captured intent through the view when the button is pressed.
 */
public final class IntentClickListener implements DialogInterface.OnClickListener {
    public final BrowserWebView browser;
    public final Intent intent;

    public IntentClickListener(BrowserWebView webView, Intent intent2) {
        this.browser = webView;
        this.intent = intent2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BrowserWebView.openIntent(this.browser, this.intent);
    }
}
