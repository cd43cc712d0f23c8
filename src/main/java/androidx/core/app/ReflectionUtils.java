/*
 * Looks up a method on the target's runtime class by name and exact parameter types, then invokes
 * it with the given arguments.
 */
package androidx.core.app;

import java.lang.reflect.Method;

/**
 * The app's reflective-call helper (R8 placed it in this package): calls a public method of the
 * target by name; a missing method or a failed call is ignored.
 */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static Object invoke(Object target, String name, Class[] types, Object... args) {
        try {
            // getMethod finds only public methods, inherited ones included. The types must match
            // exactly, for example int.class rather than Integer.class for an int parameter.
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            // Also reached through Method.invoke's wrapped exceptions. Null is also what a void
            // method returns.
            return null;
        }
    }
}
