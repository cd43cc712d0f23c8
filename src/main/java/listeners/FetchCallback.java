package listeners;

import app.network.RequestResult;
import app.webview.CallbackDispatcher;

import main.BrowserSettings;

import utils.HandlerUtils;
import utils.ResultCallback;

/**
 * BrowserSettings.fetchPage's callback: hands the fetched page to onPageResponse on the main
 * thread; the referer becomes the page's previous link when the page names none.
 */
public final class FetchCallback implements ResultCallback {
    private final BrowserSettings settings;
    private final String url;
    private final boolean forward;
    private final CallbackDispatcher callback;
    private final String referer;

    public FetchCallback(BrowserSettings settings, String url, boolean forward, CallbackDispatcher callback, String referer) {
        this.settings = settings;
        this.url = url;
        this.forward = forward;
        this.callback = callback;
        this.referer = referer;
    }

    @Override
    public void onResult(Object result) {
        HandlerUtils.runOnMain(() -> BrowserSettings.onPageResponse(settings, url, forward, callback, referer, (RequestResult) result));
    }
}
