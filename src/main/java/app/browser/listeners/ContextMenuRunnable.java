/*
 * Deferred task that adds the QR-code entry to a link's context menu. When run, it calls
 * EasyBrowser.addQrCodeMenu with the browser, extra text, menu and click listener captured at
 * construction.
 */
package app.browser.listeners;

import android.view.ContextMenu;
import android.view.MenuItem;

import main.EasyBrowser;

public final class ContextMenuRunnable implements Runnable {
    public final EasyBrowser browser;
    public final String extra;
    public final ContextMenu menu;
    public final MenuItem.OnMenuItemClickListener listener;

    public ContextMenuRunnable(EasyBrowser browser, String extra, ContextMenu menu, LinkMenuItemListener listener) {
        this.browser = browser;
        this.extra = extra;
        this.menu = menu;
        this.listener = listener;
    }

    public void run() {
        EasyBrowser.addQrCodeMenu(browser, extra, menu, listener);
    }
}
