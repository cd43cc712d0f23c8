/*
 * Forwards each app bar scroll offset, unchanged, to EasyBrowser.setToolbarOffset for the browser
 * given at construction; the layout argument is ignored.
 */
package app.browser.listeners;

import com.google.android.material.appbar.AppBarLayout;

import main.EasyBrowser;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final EasyBrowser browser;

    public AppBarOffsetListener(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        EasyBrowser.setToolbarOffset(browser, verticalOffset);
    }
}
