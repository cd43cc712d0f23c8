/*
 * OkHttp interceptor that sets each outgoing request's User-Agent header to the WebView default
 * user agent for the app context before passing it down the chain.
 */
package app.network;

import android.content.Context;
import android.webkit.WebSettings;

import main.EasyApp;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {
    public final Context context;

    public UserAgentInterceptor(EasyApp app) {
        this.context = app;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request originalRequest = chain.request();
        Request.Builder newRequest = originalRequest.newBuilder();
        // header replaces any existing User-Agent value instead of adding a second one.
        newRequest.header("User-Agent", WebSettings.getDefaultUserAgent(this.context));
        return chain.proceed(newRequest.build());
    }
}
