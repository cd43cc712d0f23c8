/*
 * Handles page-loading callbacks for a ReadingWebView. It marks load start and finish so the
 * browser shows or stops its refresh state, and it sets the initial zoom. After each load it
 * restores any saved scroll position. On zoom it resizes the body so side margins keep a fixed
 * screen width. Image requests pass through while every other resource request gets an empty
 * response. Link clicks are sent to the browser's current tab or a new one, and the reading view
 * itself never navigates.
 */
package component.readview;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.util.regex.Pattern;

import main.EasyBrowser;

import app.webview.BrowserWebView;

import utils.HandlerUtils;

final class ReadingViewClient extends WebViewClient {
    final ReadingWebView webView;

    ReadingViewClient(final ReadingWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        // Setting this lets ReadingWebView.onScrollChanged start recording positions again.
        webView.pageFinished = true;
        if (webView.listener != null && !TextUtils.equals(url, "about:blank")) {
            ((EasyBrowser) webView.listener).setRefreshing(false);
        }

        // try to scroll
        final Point scrollPosition = (Point) webView.scrollPositions.get(url);
        if (scrollPosition != null) {
            // Posting defers the scroll until after this callback returns, when layout for the
            // finished page can proceed.
            HandlerUtils.post(new ScrollRunnable(this, scrollPosition));
        }

        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.pageFinished = false;

        // scale
        if (webView.scale > 6.0f) {
            webView.setInitialScale(275);
        } else if (webView.scale > 0.0f) {
            webView.setInitialScale((int) (webView.scale * 100));
        }

        if (webView.listener != null && !TextUtils.equals(url, "about:blank")) {
            ((EasyBrowser) webView.listener).setRefreshing(true);
        }
    }

    @Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // Cancelling refuses any resource with a certificate error instead of loading it.
        handler.cancel();
        super.onReceivedSslError(view, handler, error);
    }

    // Keep the body width and side margins fixed in screen pixels at the new scale
    @Override
    public final void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
        // Example: margin 32 px, newScale 2.0, view width 1080 px gives combinedPixels 16 and
        // usableWidth 540 - 32 = 508. A zero scale would divide by zero, so it is skipped.
        if (newScale != 0) {
            final int combinedPixels = (int) (ReadingWebView.margin / newScale);
            final int usableWidth = (int) (webView.getWidth() / newScale) - combinedPixels * 2;
            webView.evaluateJavascript(String.format("document.body.style.width = '%spx';" +
                    "document.body.style.marginLeft = '%spx';" +
                    "document.body.style.marginRight = '%spx';", usableWidth, combinedPixels, combinedPixels), null);
        }

        webView.scale = newScale;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Compiled anew on every request. It matches .jpg, .png and the two -app.webp suffixes
        // only at the end of the URL, plus two fixed URL prefixes.
        final Pattern imagePattern = Pattern.compile(
                "\\.jpg$|\\.png$|\\.png-app\\.webp$|\\.jpg-app\\.webp$|^http://att\\.newsmth\\.net/nForum/att/|^http://images\\.newsmth\\.net/nForum/");
        if (imagePattern.matcher(url).find()) { // images pass through
            return null;
        }

        if (url.contains("badoocdn.com")) {
            return null;
        }

        // Every other request, such as scripts, stylesheets or fonts, receives an empty text/plain
        // body, so it fetches nothing.
        final ByteArrayInputStream emptyStream = new ByteArrayInputStream("".getBytes());
        return new WebResourceResponse("text/plain", "utf-8", emptyStream);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Only links clicked in a visible view and using the http or file scheme are forwarded;
        // other schemes, or clicks while hidden, are dropped.
        if (view.getVisibility() == View.VISIBLE && (url.startsWith("http") || url.startsWith("file"))) {
            if (webView.listener != null) {
                final EasyBrowser browser = (EasyBrowser) webView.listener;
                final BrowserWebView browserWebView = browser.getCurrentTab();
                if (browserWebView != null) {
                    browserWebView.loadUrl(url);
                } else {
                    browser.openTab(browser.getCurrentIndex() + 1, url, true);
                }
            }
        }

        // Returning true in every case stops this WebView from loading the link itself.
        return true;
    }
}
