/*
 * On a pull-to-refresh gesture, reloads the current tab, or does nothing if there is none. The
 * refresh indicator is not stopped here.
 */
package app.browser.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import main.EasyBrowser;

public final class ReloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final EasyBrowser browser;

    public ReloadRefreshListener(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onRefresh() {
        if (browser.getCurrentTab() != null)
            browser.getCurrentTab().reload();
    }
}
