/*
 * Builds an OkHttp client with a disk cache in the app cache directory and cookies persisted to
 * shared preferences. It also turns on retry after connection failure, sets a one-minute read
 * timeout and adds three application interceptors. OkHttp runs application interceptors in the
 * order they are added: user agent first, then retry, then the network interceptor.
 */
package app.browser.listeners;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import main.EasyApp;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import app.interceptor.NetworkInterceptor;
import app.network.RetryInterceptor;
import app.network.UserAgentInterceptor;

import provider.SingletonProvider;

public final class HttpClientProvider implements SingletonProvider {
    @Override
    public OkHttpClient get() {
        EasyApp context = EasyApp.getApplication();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 10L * 1024 * 1024 = 10,485,760 bytes. The long literal keeps the multiplication in long
        // arithmetic.
        builder.cache(new Cache(
                new File(context.getCacheDir(), "easy_okhttp"), 10L * 1024 * 1024));
        PersistentCookieJar cookieJar;
        SetCookieCache cookieCache = new SetCookieCache();
        SharedPrefsCookiePersistor persistor = new SharedPrefsCookiePersistor(context);
        // If building from stored cookies throws, the cache and the persistor are cleared,
        // and construction is retried once; a second failure propagates.
        try {
            cookieJar = new PersistentCookieJar(cookieCache, persistor);
        } catch (Exception e) {
            cookieCache.clear(); persistor.clear();
            cookieJar = new PersistentCookieJar(cookieCache, persistor);
        }
        builder.cookieJar(cookieJar);
        // Only the read timeout is changed; connect and write timeouts keep OkHttp's defaults.
        builder.retryOnConnectionFailure(true);
        builder.readTimeout(1, TimeUnit.MINUTES);
        builder.addInterceptor(new UserAgentInterceptor(context));
        builder.addInterceptor(new RetryInterceptor());
        builder.addInterceptor(NetworkInterceptor.INSTANCE);
        // If build throws ExceptionInInitializerError, result stays null, so get returns null
        // rather than propagating the error.
        OkHttpClient result = null;
        try {
            result = builder.build();
        } catch (ExceptionInInitializerError ignored) {}
        return result;
    }
}
