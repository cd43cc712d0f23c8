package app.network;

import android.content.Context;
import android.webkit.WebSettings;

import http.InterceptorChain;

import main.EasyApp;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {
    public final Context context;

    public UserAgentInterceptor(EasyApp app) {
        // The application serves as the Context for looking up the WebView user agent.
        this.context = app;
    }

    @Override
    public final Response a(InterceptorChain chain) {
        Request originalRequest = chain.request();
        originalRequest.getClass();
        Request.Builder newRequest = new Request.Builder(originalRequest);
        // Every outgoing request carries the WebView default user agent under User-Agent.
        newRequest.f("User-Agent", WebSettings.getDefaultUserAgent(this.context));
        return chain.proceed(new Request(newRequest));
    }
}
