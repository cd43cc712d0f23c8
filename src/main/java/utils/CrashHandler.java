/*
 * Process-wide handler for uncaught exceptions: install registers the lazily created singleton as
 * the default handler. On a crash it puts the stack trace into an intent for CrashControl and
 * shows that intent as an error notification. It then waits briefly and kills the process.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import app.browser.listeners.MediaNotificationManager;

import easy.browser.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import main.EasyApp;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @SuppressLint({"StaticFieldLeak"})
    private static volatile CrashHandler instance;

    private CrashHandler() {
    }

    public final void install() {
        Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        Context context = EasyApp.getContext();
        Intent intent = new Intent(context, CrashControl.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("title", context.getString(R.string.crashed));
        String downloadDir = AppUtils.downloadDir;
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        th.printStackTrace(printWriter);
        printWriter.close();
        intent.putExtra("error_msg", writer.toString());
        // EasyApp.ensureReady runs before the notification is shown, and the returned notification
        // id is recorded in EasyApp.notificationIds.
        EasyApp.ensureReady();
        int notificationId = MediaNotificationManager.showNotification(intent, android.R.drawable.stat_notify_error, context.getString(R.string.crashed), null, false, null);
        EasyApp.notificationIds.add(Integer.valueOf(notificationId));
        th.printStackTrace();
        try {
            // The 500 ms pause comes before killProcess; an interrupt just ends the wait early.
            Thread.sleep(500L);
        } catch (InterruptedException ignored) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
