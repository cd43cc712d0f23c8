package app.browser.listeners;

import java.util.List;

import main.EasyBrowser;

import utils.HandlerUtils;
import utils.ResultCallback;

public final class ListResultCallback implements ResultCallback {
    public final EasyBrowser browser;
    public final int finalIndex;
    public final String finalUrl;

    public ListResultCallback(EasyBrowser browser, int finalIndex, String finalUrl) {
        this.browser = browser;
        this.finalIndex = finalIndex;
        this.finalUrl = finalUrl;
    }

    @Override
    public void onResult(Object obj) {
        List<String> temp = (List<String>) obj;
        // Restoring runs in a posted task instead of inside this callback. The result must be a
        // List of strings.
        HandlerUtils.post(() -> EasyBrowser.restoreTabs(finalIndex, finalUrl, temp, browser));
    }
}
