/*
 * A single ResultCallback serving two uses, chosen by kind. Kind 0 posts a LoadHtmlRunnable that
 * loads the result as HTML into the BrowserWebView target, with tag as the base URL. Any other
 * kind calls TtsManager.clearState with the target and tag and ignores the result.
 */
package app.webview;

import app.tts.TtsManager;

import utils.HandlerUtils;
import utils.ResultCallback;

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
    public final void onResult(Object result) {
        switch (this.kind) {
            case 0:
                HandlerUtils.post(new LoadHtmlRunnable((BrowserWebView) this.target, this.tag, (String) result));
                return;
            default:
                TtsManager.clearState((TtsManager) this.target, this.tag);
                return;
        }
    }
}
