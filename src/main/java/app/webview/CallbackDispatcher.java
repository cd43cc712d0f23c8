package app.webview;

import app.tts.TtsManager;

import utils.HandlerUtils;
import utils.ResultCallback;

/**
 * Kind 0 loads the result string as HTML into the BrowserWebView, with tag as base URL, via the
 * handler. Any other kind clears TtsManager state for tag and ignores the result.
 */
public final class CallbackDispatcher implements ResultCallback {
    public final int kind;
    public final Object target;
    public final String tag;

    public CallbackDispatcher(int kind, Object target, String tag) {
        this.kind = kind;
        this.target = target;
        this.tag = tag;
    }

    @Override
    public final void onResult(Object obj) {
        int i = this.kind;
        String str = this.tag;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                String str2 = (String) obj;
                BrowserWebView browserWebView = (BrowserWebView) obj2;
                browserWebView.getClass();
                HandlerUtils.post(new LoadHtmlRunnable(browserWebView, str, str2));
                return;
            default:
                TtsManager.clearState((TtsManager) obj2, str);
                return;
        }
    }
}
