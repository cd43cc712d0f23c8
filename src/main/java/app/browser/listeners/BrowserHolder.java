package app.browser.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import main.EasyBrowser;

/**
 * Holds a final browser reference. As the pull-to-refresh child check, it reports whether the
 * current tab can still scroll up, so pulling refreshes only at the top of the page.
 */
public final class BrowserHolder implements SwipeRefreshLayout.OnChildScrollUpCallback {
    public final EasyBrowser browser;

    public BrowserHolder(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, View child) {
        return browser.getCurrentTab() != null && browser.getCurrentTab().canScrollVertically(-1);
    }
}
