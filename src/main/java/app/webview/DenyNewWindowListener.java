/*
 * Negative-button listener for the new-window prompt. It keeps the chrome client, the page URL and
 * the window message. On click it calls BrowserChromeClient.denyNewWindow, which saves the block
 * choice and answers the message with no window.
 */
package app.webview;

import android.content.DialogInterface;
import android.os.Message;

public final class DenyNewWindowListener implements DialogInterface.OnClickListener {
    public final BrowserChromeClient browserChrome;
    public final Message resultMessage;
    public final String url;

    public DenyNewWindowListener(BrowserChromeClient chromeClient, String url, Message message) {
        this.browserChrome = chromeClient;
        this.url = url;
        this.resultMessage = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserChromeClient.denyNewWindow(this.browserChrome, this.url, this.resultMessage);
    }
}
