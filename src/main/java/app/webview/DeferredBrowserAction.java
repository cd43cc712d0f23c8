/*
 * Runnable that performs one deferred browser call picked by kind. Kind 0 calls
 * BrowserWebView.blurSnapshot with a string, kind 1 calls EasyBrowser.persistTab, and any other
 * value calls EasyBrowser.requestLoadAddress. run casts target and payload to the types that the
 * chosen kind expects.
 */
package app.webview;

import android.view.KeyEvent;

import main.EasyBrowser;

public final class DeferredBrowserAction implements Runnable {
    public final int kind;
    public final Object payload;
    public final KeyEvent.Callback target;

    /**
     * Always creates kind 1, with the EasyBrowser as payload.
     */
    public DeferredBrowserAction(BrowserWebView webView, EasyBrowser easyBrowser) {
        this.kind = 1;
        this.payload = easyBrowser;
        this.target = webView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BrowserWebView.blurSnapshot((BrowserWebView) this.target, (String) this.payload);
                return;
            case 1:
                EasyBrowser.persistTab((BrowserWebView) this.target, (EasyBrowser) this.payload);
                return;
            default:
                EasyBrowser.requestLoadAddress((EasyBrowser) this.target, (String) this.payload);
                return;
        }
    }

    /**
     * Use kind 1 only through the other constructor, because here the payload is a String and run
     * would cast it to EasyBrowser. Kind 0 needs a BrowserWebView target, and other kinds need an
     * EasyBrowser target.
     */
    public DeferredBrowserAction(KeyEvent.Callback target, String text, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = text;
    }
}
