/*
 * Handles two kinds of callback, and what data holds depends on which one fires. As an activity
 * result callback, data is the browser and the result is a ResultData whose URL, if present, is
 * queued as a DeferredBrowserAction. As a ResultCallback, tag 1 hands an ArticleData to
 * BrowserSettings.handleArticle, and any other tag passes a string to TtsManager.scheduleRetry.
 */
package app.browser.listeners;

import androidx.activity.result.ActivityResultCallback;

import main.BrowserSettings;
import main.EasyBrowser;

import app.result.ResultData;
import app.tts.TtsManager;
import app.webview.DeferredBrowserAction;

import utils.HandlerUtils;
import utils.ResultCallback;

public final class ActivityResultHandler implements ActivityResultCallback, ResultCallback {
    public final int tag;
    public final Object data;

    public ActivityResultHandler(int tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    @Override
    public void onActivityResult(Object result) {
        EasyBrowser browser = (EasyBrowser) data;
        ResultData scanResult = (ResultData) result;
        String url = scanResult.getUrl();
        // Nothing is posted when the result carries no URL. The action is queued through
        // HandlerUtils rather than run inside the callback.
        if (url != null) {
            HandlerUtils.post(new DeferredBrowserAction(
                    browser, url, 2));
        }
    }

    @Override
    public void onResult(Object result) {
        switch (tag) {
            // If data or result does not match the branch chosen by tag, the cast throws
            // ClassCastException.
            case 1: BrowserSettings.handleArticle(
                    ((BrowserSettings) data), ((ArticleData) result)); break;
            default: TtsManager.scheduleRetry(((TtsManager) data), ((String) result)); break;
        }
    }
}
