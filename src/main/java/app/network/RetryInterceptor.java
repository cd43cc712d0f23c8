package app.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // At most four calls in total: the first plus three retries.
        int attempts = 0;
        // Unsuccessful responses are retried up to three times; a 101 response is returned as is.
        while (response.code() != 101 && !response.isSuccessful() && attempts < 3) {
            attempts++;
            // Each discarded response is closed before the next attempt so its resources are
            // released.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
