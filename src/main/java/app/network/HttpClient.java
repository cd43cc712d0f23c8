/*
 * Wraps an OkHttpClient to build and enqueue requests. request builds a GET or POST with the given
 * headers and enqueues it with a CallbackAdapter stamped with the start time. It returns a
 * CallCancelHandle over the call at once, before any result arrives. The static overload goes
 * through the app-wide instance from EasyApp.
 */
package app.network;

import android.os.SystemClock;
import android.util.Pair;

import java.util.List;

import main.EasyApp;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.connection.RealCall;

import utils.ResultCallback;

/**
 * Runs requests on the app's OkHttp client and hands each outcome to the caller's callback as a
 * RequestResult (through CallbackAdapter).
 */
public final class HttpClient {
    /**
     * Shared by every request made through this wrapper.
     */
    private final OkHttpClient client;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    /** A GET on the shared client; the result comes on OkHttp's thread with the body unread. */
    public static CallCancelHandle request(String url, List headers, ResultCallback callback) {
        return EasyApp.getHttpClient().request(url, null, headers, callback, false);
    }

    /**
     * A GET, or a POST when body is given. With onMainThread the result is posted to the main
     * thread (and a successful body is parsed as JSON).
     */
    public CallCancelHandle request(String url, RequestBody body, List<Pair<String, String>> headers,
                                    ResultCallback callback, boolean onMainThread) {
        // Request.Builder.url throws IllegalArgumentException for an address that is not http or
        // https.
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Pair<String, String> header : headers) {
                // header replaces any earlier value of the same name, so when a name appears twice
                // only the last pair is sent.
                builder.header(header.first, header.second);
            }
        }
        if (body != null) {
            builder.post(body);
        }
        Call call = client.newCall(builder.build());
        // The start time is taken just before enqueue on the uptime clock, which does not jump
        // when the wall clock changes.
        call.enqueue(new CallbackAdapter(SystemClock.uptimeMillis(), callback, onMainThread));
        // OkHttpClient.newCall returns a RealCall, which the cast relies on.
        return new CallCancelHandle((RealCall) call);
    }
}
