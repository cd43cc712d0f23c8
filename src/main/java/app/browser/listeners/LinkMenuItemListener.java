/*
 * Forwards a context menu selection to EasyBrowser.onContextMenuAction, with the link and web view
 * captured when the menu was built. It always returns true, so the click counts as consumed.
 */
package app.browser.listeners;

import android.view.MenuItem;

import app.webview.BrowserWebView;

import main.EasyBrowser;

public final class LinkMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final EasyBrowser owner;
    public final String link;
    public final BrowserWebView webView;

    public LinkMenuItemListener(EasyBrowser owner, String link, BrowserWebView webView) {
        this.owner = owner;
        this.link = link;
        this.webView = webView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        EasyBrowser.onContextMenuAction(owner, link, webView, item);
        return true;
    }
}
