/*
 * Every method goes through mainHandler, which is built on the main Looper when the class first
 * loads; cancel and removeCallbacks both drop the pending posts of that Runnable.
 */
package utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One main-looper Handler shared by the whole app; handler, mainHandler and postHandler are the
 * same object.
 */
public final class HandlerUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;
    public static final Handler postHandler = mainHandler;

    private HandlerUtils() {
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null here, so it counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        // The delay is measured on the uptime clock, so time the device spends in deep sleep does
        // not count.
        mainHandler.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public static void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    /** Always posted, even when called on the main thread. */
    public static void runOnMain(Runnable r) {
        // Posting means r runs on a later turn of the main loop, after the caller has returned.
        mainHandler.post(r);
    }

    public static void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }

    /** Runs at once on the main thread, else posted to it. */
    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
