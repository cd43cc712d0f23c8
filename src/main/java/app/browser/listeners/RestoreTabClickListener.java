/*
 * A click listener that carries one saved tab state as a Bundle. Every click passes the same
 * bundle to EasyBrowser.restoreTab, so repeated clicks restore that same state again.
 */
package app.browser.listeners;

import android.os.Bundle;
import android.view.View;

import main.EasyBrowser;

public final class RestoreTabClickListener implements View.OnClickListener {
    public final EasyBrowser browser;
    public final Bundle bundle;

    public RestoreTabClickListener(EasyBrowser browser, Bundle bundle) {
        this.browser = browser;
        this.bundle = bundle;
    }

    @Override
    public void onClick(View v) {
        // Restores from the bundle captured at construction, whatever view was clicked.
        EasyBrowser.restoreTab(browser, bundle);
    }
}
