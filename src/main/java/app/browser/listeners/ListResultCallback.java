package app.browser.listeners;

import android.os.Bundle;

import java.util.List;

import main.EasyBrowser;

import utils.HandlerUtils;
import utils.ResultCallback;

public final class ListResultCallback implements ResultCallback {
    public final EasyBrowser browser;
    public final int index;
    public final String url;

    public ListResultCallback(EasyBrowser browser, int index, String url) {
        this.browser = browser;
        this.index = index;
        this.url = url;
    }

    @Override
    public void onResult(Object obj) {
        List<Bundle> tabs = (List<Bundle>) obj;
        // Restoring runs in a posted task instead of inside this callback. The result is the List
        // of saved tab sessions.
        HandlerUtils.post(() -> EasyBrowser.restoreTabs(index, url, tabs, browser));
    }
}
