package utils;

import android.util.Log;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Objects;

import eventbus.EventRegistry;
import main.Task;

/**
 * Single shared instance. postDepth and the pending list carry no locking, so posts are expected
 * on the main thread.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    /**
     * Off the main thread, the task is wrapped and queued for the main thread to run later.
     */
    public static void postOnMainThread(Task task) {
        if (HandlerUtils.isMainThread()) {
            post(task);
        } else {
            HandlerUtils.runOnMainThread(new DispatchRunnable(task));
        }
    }

    private final LinkedList<EventCallback> pendingCallbacks;

    private int postDepth;

    private final EventRegistry dispatcher;

    private EventBus() {
        
        EnumMap<EventScope, EventRegistry> scopedDispatchers = new EnumMap(EventScope.class);
        pendingCallbacks = new LinkedList();
        
        this.dispatcher = new EventRegistry(new EmptyMapProvider());
    }

    /**
     * obj must be non-null. An EventCallback is delivered to handlers like any event and is also
     * queued for later invoke.
     */
    public static void post(Object obj) {
        EventBus eventBus = INSTANCE;
        Objects.requireNonNull(obj);

        eventBus.postDepth++;
        if (obj instanceof EventCallback) {
            eventBus.pendingCallbacks.add((EventCallback) obj);
        }

        eventBus.dispatcher.post(obj);

        // Callbacks run only once the outermost post has finished
        if (--eventBus.postDepth == 0) {
            // Callbacks queued by nested posts run in the order they were posted. Each is taken
            // off the list before it runs, so one that posts again runs once.
            EventCallback callback;
            while ((callback = eventBus.pendingCallbacks.poll()) != null) {
                callback.invoke();
            }
        }
    }

    public static void register(Object obj) {
         INSTANCE.dispatcher.register(obj);
    }

    /**
     * Unregistering an unknown handler is logged instead of thrown.
     */
    public static void unregister(Object obj) {
        try {
            INSTANCE.dispatcher.unregister(obj);
        } catch (IllegalArgumentException e) {
            Log.e("EventDispatcher", "Error when unregistering event handler", e);
        }
    }

}
