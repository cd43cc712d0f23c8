/*
 * Launches activities that pick or capture a file for a WebView upload and delivers the outcome to
 * whichever WebView callback asked for it. openFileChooser (older, single-Uri callback) and
 * onShowFileChooser (newer, Uri-array callback) each store their callback, then start an activity
 * through startFileChooser with request code 1001. The host activity must hand the result to
 * onFileChooserResult, which answers the stored callbacks and clears them. When no app handles an
 * intent, startFileChooser tries a generic chooser and then answers with nothing.
 * createCameraIntent records cameraImagePath so that a camera shot returning no intent can still
 * be delivered as its file.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import java.io.File;

import strings.StringJoiner;

public final class FileChooserHandler {
    /**
     * Every launch uses this request code, so the activity forwarding results must match on it.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1001;

    private final Context context;

    public FileChooserHandler(Context context) {
        this.context = context;
    }

    /**
     * Pending callback from openFileChooser, answered with one Uri; while it is non-null, further
     * openFileChooser calls are ignored.
     */
    private ValueCallback uploadMessage;
    /**
     * Pending callback from onShowFileChooser, answered with a Uri array; while it is set, another
     * onShowFileChooser call is ignored.
     */
    private ValueCallback filePathCallback;

    /**
     * Set to true by onFileChooserResult once a result has been delivered; nothing here resets it
     * to false.
     */
    private boolean completed;

    public final boolean isCompleted() {
        return completed;
    }
    
    /**
     * True while the generic chooser launched by startFileChooser's fallback is pending; every
     * result clears it.
     */
    private boolean fallbackLaunched;
    public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
        // A second request while one is pending is dropped, and the first callback stays in place.
        if (uploadMessage != null) {
            return;
        }
        uploadMessage = callback;
        // A capture value of "1", in any case, starts recording directly instead of offering a
        // chooser.
        boolean captureEnabled = "1".equalsIgnoreCase(capture);
        // Only the first entry of a semicolon list decides the media type, e.g.
        // "image/png;video/mp4" gives "image/png"; an empty accept type matches no prefix and gets
        // the generic chooser.
        String mimeType = acceptType.split(";")[0];

        // Cleared so a path from an earlier request is not delivered; only createCameraIntent sets
        // it again.
        cameraImagePath = null;
        if (mimeType.startsWith("image/")) {
            if (captureEnabled) {
                startFileChooser(createCameraIntent());
            } else {
                // The camera becomes an extra option of the chooser, and the gallery picker added
                // below is its main intent.
                Intent chooser = createChooserIntent(createCameraIntent());
                Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentIntent.setType("image/*");
                chooser.putExtra(Intent.EXTRA_INTENT, contentIntent);
                startFileChooser(chooser);
            }
        } else if (mimeType.startsWith("video/")) {
            if (captureEnabled) {
                startFileChooser(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
            } else {
                Intent initialIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                Intent chooser = createChooserIntent(initialIntent);
                Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentIntent.setType("video/*");
                chooser.putExtra(Intent.EXTRA_INTENT, contentIntent);
                startFileChooser(chooser);
            }
        } else if (mimeType.startsWith("audio/")) {
            if (captureEnabled) {
                startFileChooser(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
            } else {
                Intent chooser = createChooserIntent(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
                Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentIntent.setType("audio/*");
                chooser.putExtra(Intent.EXTRA_INTENT, contentIntent);
                startFileChooser(chooser);
            }
        } else {
            // Any other type gets the generic chooser offering camera, video and audio capture
            // plus any file.
            startFileChooser(createFileChooserIntent());
        }
    }

    /**
     * A cancel, from the fallback chooser too, answers the pending callbacks with nothing. A
     * result of -1 is Activity.RESULT_OK.
     */
    public final void onFileChooserResult(Intent intent, int result) {
        if (result == Activity.RESULT_CANCELED && fallbackLaunched) {
            fallbackLaunched = false;
        }
        Uri uri = null;
        // Only a successful result that carries an intent can hold a picked Uri.
        if (intent != null && result == Activity.RESULT_OK) {
            uri = intent.getData();
        }

        // A camera capture returns no intent; make the new photo visible to the media scanner
        if (uri == null && intent == null && result == Activity.RESULT_OK && cameraImagePath != null) {
            File file = new File(cameraImagePath);
            if (file.exists()) {
                uri = Uri.fromFile(file);
                Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(broadcastIntent);
            }
        }

        // parseResult builds the answer from the result code and the returned intent; a camera
        // shot, which returns no intent, is given as its file.
        ValueCallback callback = filePathCallback;
        if (callback != null) {
            Uri[] uris = WebChromeClient.FileChooserParams.parseResult(result, intent);
            // When parseResult gives null but a camera file was found, a one-element array with
            // that file is passed; otherwise parseResult's array, or null after a cancel, goes
            // through as it is.
            callback.onReceiveValue(uris == null && uri != null ? new Uri[]{uri} : uris);
        }
        // The older openFileChooser callback takes one Uri, or null when nothing was picked.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
        }

        // Clearing both callbacks lets new requests in and ensures each callback is answered at
        // most once.
        uploadMessage = null;
        filePathCallback = null;
        completed = true;
        fallbackLaunched = false;
    }

    /**
     * Newer WebView entry point; the intent comes from the params' own createIntent instead of
     * openFileChooser's type mapping.
     */
    public final void onShowFileChooser(ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (this.filePathCallback != null) {
            return;
        }
        this.filePathCallback = filePathCallback;
        Intent intent = fileChooserParams.createIntent();
        startFileChooser(intent);
    }

    /**
     * The context must be an Activity for the cast to work. If no app handles the intent, the
     * generic chooser is tried next; if that also fails, a toast appears and the request is
     * answered with nothing.
     */
    private void startFileChooser(Intent intent) {
        try {
            ((Activity) context).startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            try {
                // Marks that the pending activity is the fallback chooser.
                fallbackLaunched = true;
                ((Activity) context).startActivityForResult(createFileChooserIntent(), FILE_CHOOSER_REQUEST_CODE);
            } catch (ActivityNotFoundException ignored) {
                Toast.makeText(context, "uploads_disabled", Toast.LENGTH_LONG).show();
                // Answers the pending callbacks at once and clears them, since no activity will
                // return a result.
                onFileChooserResult(null, Activity.RESULT_CANCELED);
            }
        }
    }

    /**
     * File the camera was told to write to; onFileChooserResult reads it when a successful capture
     * returns no intent.
     */
    private String cameraImagePath;

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDCIMDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Photos go into DCIM/browser-photos, created if absent, and are named by the current time
        // in milliseconds plus ".jpg".
        File mediaStorageDir = new File(StringJoiner.join(new StringBuilder().append(externalDCIMDir.getAbsolutePath()),
                File.separator, "browser-photos"));

        mediaStorageDir.mkdirs();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        cameraImagePath = mediaStorageDir.getAbsolutePath() + File.separator + timeStamp + ".jpg";
        // EXTRA_OUTPUT tells the camera to save the picture at cameraImagePath.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        return cameraIntent;
    }

    /**
     * The given intents are extra options shown alongside the main EXTRA_INTENT that the caller
     * adds.
     */
    private static Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "choose_upload");
        return chooser;
    }

    private Intent createFileChooserIntent() {
        Intent fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileChooserIntent.setType("*/*");
        // Calls createCameraIntent, so it also sets cameraImagePath to a new file, in the fallback
        // path too.
        Intent chooser = createChooserIntent(createCameraIntent(), new Intent(MediaStore.ACTION_VIDEO_CAPTURE), new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
        chooser.putExtra(Intent.EXTRA_INTENT, fileChooserIntent);
        return chooser;
    }
}
