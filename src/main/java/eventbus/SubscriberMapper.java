package eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds the handlers of a registered object: a map from event class to its set of Handlers.
 */
public interface SubscriberMapper {
    Map findSubscribers(Object listener);

    Map findProducers(Object listener);

    /** Every @Subscribe method of the listener's class, keyed by its parameter type. */
    SubscriberMapper DEFAULT_MAPPER = new SubscriberMapper() {
        @Override
        public Map findSubscribers(Object listener) {
            Map<Class<?>, Set<Handler>> map = new HashMap<>();
            for (Method m : listener.getClass().getMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1) {
                    map.computeIfAbsent(m.getParameterTypes()[0], k -> new HashSet<>()).add(new Handler(listener, m));
                }
            }
            return map;
        }

        @Override
        public Map findProducers(Object listener) {
            return new HashMap();
        }
    };

    /** One handler method bound to its object; equal when both are the same. */
    final class Handler {
        final Object target;
        final Method method;

        Handler(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        void handle(Object event) {
            try {
                method.invoke(target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Could not dispatch event: " + event.getClass(), e.getCause());
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Handler && ((Handler) o).target == target && ((Handler) o).method.equals(method);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(target) * 31 + method.hashCode();
        }
    }
}
