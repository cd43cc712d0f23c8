/*
 * Concrete BrowserChromeClient that adds video and permission hooks. The default video poster
 * comes from DefaultVideoPoster, and a ProgressBar is shown while video loads. Geolocation
 * requests get an allow/deny dialog. Fullscreen custom views go to EasyBrowser.showCustomView and
 * end through exitFullscreen.
 */
package app.webview;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import easy.browser.R;

import main.EasyBrowser;

import strings.StringUtils;

import utils.DefaultVideoPoster;

final class EasyChromeClient extends BrowserChromeClient {
    EasyChromeClient(BrowserWebView webView, EasyBrowser browser) {
        super(webView, browser);
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        return DefaultVideoPoster.getPoster();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // Builds a new ProgressBar on each call, using the browser as its context.
        return new ProgressBar(this.browser);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        EasyBrowser easyBrowser = this.browser;
        // The title is the origin, a space and the request_location string. Both buttons pass
        // retain as true to the callback, so WebView keeps the answer for that origin.
        new AlertDialog.Builder(easyBrowser).setTitle(StringUtils.newBuilder(origin, " ").append(easyBrowser.getString(R.string.request_location)).toString()).setNegativeButton(R.string.deny, new GeolocationDenyListener(origin, callback)).setPositiveButton(R.string.allow, new GeolocationAllowListener(origin, callback)).show();
    }

    @Override
    public final void onHideCustomView() {
        this.browser.exitFullscreen();
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // The variant without an orientation forwards with 0 as the requested orientation.
        onShowCustomView(view, 0, customViewCallback);
    }

    @Override
    public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
        this.browser.showCustomView(view, requestedOrientation, customViewCallback);
    }
}
