/*
 * WebViewClient that passes a dead renderer's non-null WebView and detail to
 * DefaultVideoPoster.handleRenderProcessGone; it returns true in both branches.
 */
package utils;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RenderProcessGoneClient extends WebViewClient implements ProcessGoneHandler {

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        if (webView != null) {
            DefaultVideoPoster.handleRenderProcessGone(webView, detail);
            return true;
        }
        return true;
    }
}
