/*
 * Supplies the default WebView user agent string. It reads it from WebSettings and, if that throws
 * a RuntimeException, from the settings of a temporary WebView that is destroyed afterwards.
 */
package utils;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import main.EasyApp;
import provider.SingletonProvider;

public final class UserAgentSupplier implements SingletonProvider {

    
    @Override
    public final Object get() {
        Context applicationContext = EasyApp.getInstance().getApplicationContext();
        
        String userAgentString;
        Handler handler = HandlerUtils.postHandler;
        try {
            userAgentString = WebSettings.getDefaultUserAgent(applicationContext);
        } catch (RuntimeException e) {
            // Fall back to a temporary WebView when the default user agent cannot be read
            WebView webView = new WebView(applicationContext);
            DefaultVideoPoster.configure(webView);
            userAgentString = webView.getSettings().getUserAgentString();
            try {
                // Errors from destroy are ignored, so the string already read is still returned.
                webView.destroy();
            } catch (Throwable th3) {
            }
        }
        return userAgentString;
    }
}
