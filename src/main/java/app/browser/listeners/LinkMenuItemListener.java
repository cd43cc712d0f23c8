package app.browser.listeners;

import android.view.MenuItem;

import app.webview.BrowserWebView;

import main.EasyBrowser;

/**
 * Carries the pressed link and its web view into the shared context-menu handler.
 */
public final class LinkMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final EasyBrowser owner;
    public final String link;
    public final BrowserWebView context;

    public LinkMenuItemListener(EasyBrowser owner, String link, BrowserWebView context) {
        this.owner = owner;
        this.link = link;
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        EasyBrowser.onContextMenuAction(owner, link, context, item);
        // True marks the click as consumed.
        return true;
    }
}
