/*
 * File and intent helpers built around two paths fixed when the class loads: the app's private
 * files folder and an easy_browser folder under public Downloads. cleanupCache probes and creates
 * folders, creates empty bookmark and history files in the Downloads folder, and deletes PNG files
 * older than today from basePath. The feedback helpers fill an email intent with defaults and
 * device details, and startActivitySafely starts intents without crashing when no app handles
 * them.
 */
package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateUtils;
import android.widget.Toast;

import easy.browser.R;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import app.webview.CallbackDispatcher;
import welvevik.util.FileUtil;
import main.EasyApp;
import strings.StringJoiner;

public class AppUtils {

    /**
     * Mutable; it starts equal to appFilesDir and is the folder that cleanupCache hands to
     * FileUtil and sweeps for old PNG files.
     */
    public static String basePath;
    public static final String downloadDir;

    /**
     * EasyApp's context must exist before this class loads. The path ends in "/", so names like
     * "cookie/" are appended directly.
     */
    private static final String appFilesDir;
    static {
        appFilesDir = EasyApp.getAppContext().getFilesDir().getPath() + "/";
        // Also ends in "/", so file names are appended directly.
        downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/easy_browser/";
        // basePath copies appFilesDir, so it also ends in "/".
        basePath = appFilesDir;
    }

    /**
     * Only an existing file last modified before today is deleted. The callback fires whatever
     * delete returns.
     */
    public static void deleteIfOld(String path, CallbackDispatcher cb) {
        File f = new File(path);
        // DateUtils.isToday uses the device's time zone, so a file written at 23:59 counts as old
        // once midnight has passed.
        if (f.exists() && !(DateUtils.isToday(f.lastModified()))) {
            f.delete();
            cb.onResult(null);
        }
    }

    /**
     * A null argument falls back to a default. The default body starts with blank lines above the
     * device info.
     */
    public static void sendFeedback(Context context, String reportBody, String behavior) {

        String subject;
        if (reportBody != null) {
            subject = reportBody;
        } else {
            // Only the subject falls back here; the recipient is always the browser_author string.
            subject = "Feedback of " + context.getString(R.string.browser_name);
        }

        String body;

        if (behavior != null) {
            body = behavior;
        } else {

            body = "\n\n\n" + buildDeviceInfo();
        }

        // ACTION_SENDTO with "mailto:" limits the choice to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                context.getString(R.string.browser_author)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivitySafely(intent, true, context);
    }

    public static String buildDeviceInfo() {
        // Produces Package, Store, version, SDK_INT and Fingerprint lines, each ending in a
        // newline; StringJoiner appends the fingerprint and the last newline to the same builder.
        return StringJoiner.join(new StringBuilder("Package=").append(EasyApp.getInstance()
                .getPackageName())
                .append("\nStore=SAMSUNG\nversion=").append(getVersionName())
                .append("\nSDK_INT=").append(Build.VERSION.SDK_INT)
                .append("\nFingerprint="), Build.FINGERPRINT, "\n");
    }

    public static String getAppFilesDir() {
        return appFilesDir;
    }

    /**
     * '3.9.7(177' + 'S' + ')' gives "3.9.7(177S)".
     */
    public static String getVersionName() {
        return "3.9.7(177" + "SAMSUNG".charAt(0) + ')';
    }

    public static void cleanupCache() {
        String base = appFilesDir;

        // Each folder is probed only while the previous ones are writable
        if (canWriteDir(base) && canWriteDir(base + "cookie/")
                && canWriteDir(base + "cache/")) {
            canWriteDir(base + "tts/");
        }

        try {
            File dir = new File(downloadDir);
            // The mkdir and createNewFile results are ignored; files that already exist are left
            // untouched.
            dir.mkdir();

            File file = new File(downloadDir + "bookmark");
            // If this throws, the history file below is not attempted, because the catch covers
            // both steps.
            file.createNewFile();

            String historyPath = downloadDir + "history";
            file = new File(historyPath);
            file.createNewFile();

        } catch (IOException ioe) {

        }

        // delete removes the directory only when it is empty.
        File directory = new File(base + "bookmark");
        if (directory.isDirectory()) {
            try {
                directory.delete();
            } catch (SecurityException se) {
            }
        }
        // basePath is read here, so any value assigned to it earlier takes effect for both
        // FileUtil and the sweep.
        FileUtil.INSTANCE.setCacheDir(basePath);
        File[] files = new File(basePath).listFiles();
        // Throws if basePath cannot be listed.
        for (File file : Objects.requireNonNull(files)) {
            // Only regular files ending in .png are considered; folders and other files are kept.
            if (file.isFile() && file.getName().endsWith(".png")) {
                if (!file.exists()) {
                    continue;
                }
                // PNG files modified today are kept.
                if (DateUtils.isToday(file.lastModified())) {
                    continue;
                }
                file.delete();
            }
        }
    }

    /**
     * NEW_TASK lets non-activity contexts start the activity. Returns false when no app handles
     * the intent.
     */
    public static boolean startActivitySafely(Intent intent, boolean showErrorMessage,
                                              Context context) {
        // The flag is added to the caller's own intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            if (showErrorMessage) {
                // The toast shows the exception's own text.
                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    /**
     * The path must end with a separator, because "test.tmp" is appended directly. Returns true
     * only if the directory exists or was created and a probe file was created and then deleted.
     */
    private static boolean canWriteDir(String path) {
        boolean canWrite = false;

        File directory = new File(path);
        try {
            // mkdir creates only the last folder, so a path whose parent is missing fails here.
            if (directory.isDirectory() || directory.mkdir()) {
                File file = new File(path + "test.tmp");
                // createNewFile returns false when test.tmp already exists, so a leftover probe
                // file makes the folder count as not writable.
                if (file.createNewFile()) {
                    if (file.canWrite()) {
                        canWrite = file.delete();
                    }
                }
            }
        } catch (SecurityException | IOException e) {
        }

        return canWrite;
    }

}
