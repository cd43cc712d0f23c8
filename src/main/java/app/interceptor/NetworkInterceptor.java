/*
 * A stateless OkHttp interceptor with one shared INSTANCE. intercept passes the chain's current
 * request on unchanged and returns the network's response; an IOException from the call propagates
 * to the caller.
 */
package app.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The last interceptor of the app's client: hands the request, as the earlier ones left it, on
 * to the network.
 */
public final class NetworkInterceptor implements Interceptor {
    public static final NetworkInterceptor INSTANCE = new NetworkInterceptor();

    private NetworkInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
