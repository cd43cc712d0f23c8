/*
 * Checks two utilities. The first is EventBus: delivery to @Subscribe methods, posting from
 * another thread, EventCallback handling and a repeated unregister. The second is LazyValue, which
 * must run its supplier only once. Listener records every Ping it is handed, so its list size
 * counts deliveries across the first test's steps, which depend on each other in order.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import eventbus.Subscribe;
import main.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CoreEventBusTest {
    /**
     * An empty Task subclass, used only as the event type that Listener subscribes to.
     */
    public static final class Ping extends Task {
    }

    public static final class Listener {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onPing(Ping ping) {
            received.add(ping);
        }
    }

    @Test
    public void postedEventReachesSubscriberAndDoubleUnregisterIsRejectedAndLogged() throws Exception {
        Listener listener = new Listener();
        EventBus.register(listener);
        Ping ping = new Ping();
        EventBus.post(ping);
        assertEquals(List.of(ping), listener.received);

        // Off the main thread the event waits for the main looper.
        Thread worker = new Thread(() -> EventBus.postOnMainThread(new Ping()));
        worker.start();
        worker.join();
        // After join() the worker's post has returned, yet the count is still 1, because delivery
        // waits until the main looper is idled.
        assertEquals(1, listener.received.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listener.received.size());

        // An EventCallback runs once the post is done.
        AtomicInteger invoked = new AtomicInteger();
        // The cast makes the method reference an EventCallback; the counter is read right after
        // post() returns, so the invoke happens within the post.
        EventBus.post((EventCallback) invoked::incrementAndGet);
        assertEquals(1, invoked.get());
        // one that posts another from its invoke runs once, and so does the other
        AtomicInteger nested = new AtomicInteger();
        EventBus.post((EventCallback) () -> {
            invoked.incrementAndGet();
            EventBus.post((EventCallback) nested::incrementAndGet);
        });
        assertEquals(2, invoked.get());
        assertEquals(1, nested.get());

        EventBus.unregister(listener);
        // The second unregister of the same listener is not thrown to the test; it is logged with
        // an IllegalArgumentException under the EventDispatcher tag.
        EventBus.unregister(listener);
        assertTrue(ShadowLog.getLogsForTag("EventDispatcher").stream()
                .anyMatch(log -> log.throwable instanceof IllegalArgumentException));
        // Once the listener is unregistered, posts no longer reach it, so the count stays at 2.
        EventBus.post(new Ping());
        assertEquals(2, listener.received.size());
    }

    @Test
    public void lazyValueComputesOnceEvenWithPrefetchAndNull() throws Exception {
        AtomicInteger computed = new AtomicInteger();
        LazyValue value = LazyValue.create(() -> {
            computed.incrementAndGet();
            return "value";
        });
        // prefetch() may compute in the background; the sleep after both get() calls gives any
        // second computation time to show up in the counter.
        value.prefetch();
        assertEquals("value", value.get());
        assertEquals("value", value.get());
        Thread.sleep(50);
        assertEquals(1, computed.get());

        AtomicInteger computedNull = new AtomicInteger();
        // A null result still counts as computed, so the supplier is not run again on the next
        // get().
        LazyValue nothing = LazyValue.create(() -> {
            computedNull.incrementAndGet();
            return null;
        });
        assertEquals(null, nothing.get());
        assertEquals(null, nothing.get());
        assertEquals(1, computedNull.get());
    }
}
