package app.browser.listeners;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import main.EasyApp;

import okhttp3.j_2;
import okhttp3.r0_2;
import okhttp3.s0_2;

import app.interceptor.NetworkInterceptor;
import app.network.RetryInterceptor;
import app.network.UserAgentInterceptor;

import app.provider.SingletonProvider;

/**
 * Builds a new client on every get(). Returns null if construction throws
 * ExceptionInInitializerError, so callers must check.
 */
public final class HttpClientProvider implements SingletonProvider {
    @Override
    public s0_2 get() {
        EasyApp context = EasyApp.getApplication();
        r0_2 builder = new r0_2();
        builder.b(new j_2(
                new File(context.getCacheDir(), "easy_okhttp")));
        PersistentCookieJar cookieJar;
        SetCookieCache cookieCache = new SetCookieCache();
        SharedPrefsCookiePersistor persistor = new SharedPrefsCookiePersistor(context);
        // If building from stored cookies throws, the cache is cleared, persistor.c() is called,
        // and construction is retried once; a second failure propagates.
        try {
            cookieJar = new PersistentCookieJar(cookieCache, persistor);
        } catch (Exception e) {
            cookieCache.clear(); persistor.c();
            cookieJar = new PersistentCookieJar(cookieCache, persistor);
        }
        builder.d(cookieJar);
        builder.A();
        builder.c(TimeUnit.MINUTES);
        // Interceptors are added in this order: user agent, retry, then the network interceptor.
        builder.a(new UserAgentInterceptor(context));
        builder.a(new RetryInterceptor());
        builder.a(NetworkInterceptor.INSTANCE);
        s0_2 result = null;
        try {
            result = new s0_2(builder);
        } catch (ExceptionInInitializerError ignored) {}
        return result;
    }
}
