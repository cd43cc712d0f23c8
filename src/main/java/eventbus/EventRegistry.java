package eventbus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Delivers a posted event to the handlers of its class and of all its supertypes. Registering an
 * object twice, or unregistering one that is not registered, throws IllegalArgumentException.
 */
public final class EventRegistry {
    private final SubscriberMapper mapper;
    private final Map<Class<?>, Set<SubscriberMapper.Handler>> handlers = new ConcurrentHashMap<>();

    public EventRegistry(SubscriberMapper mapper) {
        this.mapper = mapper;
    }

    public void register(Object listener) {
        Map<Class<?>, Set<SubscriberMapper.Handler>> found = mapper.findSubscribers(listener);
        for (Map.Entry<Class<?>, Set<SubscriberMapper.Handler>> e : found.entrySet()) {
            Set<SubscriberMapper.Handler> set = handlers.computeIfAbsent(e.getKey(), k -> new CopyOnWriteArraySet<>());
            if (!set.addAll(e.getValue())) {
                throw new IllegalArgumentException("Object already registered.");
            }
        }
    }

    public void unregister(Object listener) {
        Map<Class<?>, Set<SubscriberMapper.Handler>> found = mapper.findSubscribers(listener);
        for (Map.Entry<Class<?>, Set<SubscriberMapper.Handler>> e : found.entrySet()) {
            Set<SubscriberMapper.Handler> set = handlers.get(e.getKey());
            if (set == null || !set.containsAll(e.getValue())) {
                throw new IllegalArgumentException("Missing event handler for an annotated method. Is "
                        + listener.getClass() + " registered?");
            }
            set.removeAll(e.getValue());
        }
    }

    public void post(Object event) {
        Set<Class<?>> types = new LinkedHashSet<>();
        ArrayList<Class<?>> queue = new ArrayList<>();
        queue.add(event.getClass());
        while (!queue.isEmpty()) {
            Class<?> c = queue.remove(0);
            if (c != null && types.add(c)) {
                queue.add(c.getSuperclass());
                for (Class<?> i : c.getInterfaces()) {
                    queue.add(i);
                }
            }
        }
        for (Class<?> c : types) {
            Set<SubscriberMapper.Handler> set = handlers.get(c);
            if (set != null) {
                for (SubscriberMapper.Handler h : new HashSet<>(set)) {
                    h.handle(event);
                }
            }
        }
    }
}
