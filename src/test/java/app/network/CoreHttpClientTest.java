/*
 * Checks the app's HTTP client against a local MockWebServer under Robolectric. Each test queues
 * canned responses, sends a request through HttpClient, waits for the callback's RequestResult and
 * then inspects what the server recorded. The server is started before each test and shut down
 * after it, so queued responses and request counts never carry over between tests. Background
 * deliveries go through fetch and a blocking queue, while main-thread deliveries are awaited by
 * idling the main looper until the callback has fired.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;
import android.webkit.WebSettings;

import app.browser.listeners.HttpClientProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import main.EasyApp;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreHttpClientTest {
    /**
     * One server per test; getRequestCount counts every attempt it answered, retries included,
     * which the retry test relies on.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Sends the request with a fixed Referer header and blocks up to ten seconds for the callback
     * to drop its result into the queue. The callback receives a plain Object, hence the cast. A
     * null from poll means no answer arrived in time, and it fails here rather than later as a
     * null pointer.
     */
    private RequestResult fetch(String path) throws Exception {
        BlockingQueue<RequestResult> results = new LinkedBlockingQueue<>();
        List<Pair<String, String>> headers = new ArrayList<>();
        headers.add(new Pair<>("Referer", "https://referer.test/"));
        HttpClient.request(server.url(path).toString(), headers, r -> results.add((RequestResult) r));
        RequestResult result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        return result;
    }

    @Test
    public void pageArrivesAsRequestResultWithWebViewUserAgent() throws Exception {
        server.enqueue(new MockResponse().setBody("<html>page</html>").addHeader("Content-Type", "text/html"));
        RequestResult result = fetch("/page");
        // A successful result carries code 0 and no error, while the HTTP status is read from the
        // wrapped response itself.
        assertEquals(0, result.code);
        assertNull(result.error);
        assertEquals(200, result.response.code());
        assertEquals("<html>page</html>", result.response.body().string());
        RecordedRequest request = server.takeRequest();
        assertEquals("/page", request.getPath());
        assertEquals("https://referer.test/", request.getHeader("Referer"));
        // The client sends WebView's default user agent for the app context, not an HTTP library
        // default.
        assertEquals(WebSettings.getDefaultUserAgent(EasyApp.getInstance()), request.getHeader("User-Agent"));
    }

    @Test
    public void mainThreadDeliveryParsesJsonAndReportsFailuresThereToo() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"n\":7}"));
        RequestResult[] got = new RequestResult[1];
        // The final true asks for delivery on the main thread, so the callback only runs when the
        // looper is idled. The loop idles every 10 ms for at most 500 rounds, about five seconds,
        // and stops as soon as got[0] is set. The JSON body is already parsed into result.json.
        EasyApp.getHttpClient().request(server.url("/j").toString(), null, null, r -> got[0] = (RequestResult) r, true);
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, got[0].json.optInt("n"));

        // a request that cannot connect is answered on the main thread too
        MockWebServer gone = new MockWebServer();
        // Starting and then shutting down a second server leaves a URL whose port has no listener,
        // so the request fails to connect instead of getting an HTTP error status.
        gone.start();
        String url = gone.url("/gone").toString();
        gone.shutdown();
        Thread[] answeredOn = new Thread[1];
        EasyApp.getHttpClient().request(url, null, null,
                r -> answeredOn[0] = Thread.currentThread(), true);
        for (int i = 0; i < 500 && answeredOn[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test body runs on the Robolectric main thread, so the same thread proves the failure
        // callback was also posted to the main looper.
        assertSame(Thread.currentThread(), answeredOn[0]);
    }

    @Test
    public void failingResponseIsRetriedThreeTimesThenReported() throws Exception {
        // Four 503s cover the first try and three retries. Traced: requests 1 to 4 all get 503, so
        // the reported result carries code 503 and the server count is 4.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(503));
        }
        RequestResult failed = fetch("/busy");
        assertEquals(503, failed.code);
        assertEquals(4, server.getRequestCount());

        // A 500 followed by a success: one retry is enough, so the result has code 0, and the
        // server total goes from 4 to 6.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("ok"));
        RequestResult ok = fetch("/later");
        assertEquals(0, ok.code);
        assertEquals("ok", ok.response.body().string());
        assertEquals(6, server.getRequestCount());
    }

    @Test
    public void cookieSetByServerIsSentByNewClient() throws Exception {
        // The cookie lives for an hour, so it is still valid when the second client sends its
        // request moments later.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc123; Max-Age=3600; Path=/").setBody("a"));
        fetch("/login");
        // Removes the login request from the recorded queue, so the takeRequest below returns the
        // /again request.
        server.takeRequest();

        server.enqueue(new MockResponse().setBody("b"));
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // A client built from a fresh provider still sends the cookie, so the cookie store
        // outlives the first client. With false, delivery stays off the main looper, so polling
        // the queue needs no looper idling.
        new HttpClient(new HttpClientProvider().get())
                .request(server.url("/again").toString(), null, null, results::add, false);
        assertNotNull(results.poll(10, TimeUnit.SECONDS));
        assertEquals("sid=abc123", server.takeRequest().getHeader("Cookie"));
    }
}
