package com.google.android.material.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import main.EasyBrowser;

/**
 * Pull-to-refresh of the reading panel: reloads the page the article came from.
 */
public final class ReadingRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final EasyBrowser browser;

    public ReadingRefreshListener(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onRefresh() {
        EasyBrowser.reloadReading(browser);
    }
}
