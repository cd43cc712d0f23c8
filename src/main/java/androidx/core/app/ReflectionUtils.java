package androidx.core.app;

import java.lang.reflect.Method;

/**
 * The app's reflective-call helper (R8 placed it in this package): calls a public method of the
 * target by name; a missing method or a failed call is ignored.
 */
public final class w0_2 {
    private w0_2() {
    }

    public static Object e(Object target, String name, Class[] types, Object... args) {
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
