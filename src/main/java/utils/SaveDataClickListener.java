/*
 * Menu click handler that saves the resource at a URL. Data URLs go through DataSource, are
 * written to a timestamped file in the app's external Downloads directory and are registered with
 * DownloadManager. Other URLs are passed to DownloadUtils.downloadFile together with the user
 * agent. onMenuItemClick picks the path, saveDataUrl calls createTempDownloadFile to name the file
 * from the MIME type, and the click is always reported as handled.
 */
package utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A "data:" URL is decoded and saved locally; any other URL goes through DownloadUtils.downloadFile.
 */
public final class SaveDataClickListener implements MenuItem.OnMenuItemClickListener {
        private final Activity activity;
        private final String url;
        /**
         * Used only for URLs that are not data URLs, where it is passed to
         * DownloadUtils.downloadFile.
         */
        private final String userAgent;

        public SaveDataClickListener(Activity activity, String url, String userAgent) {
            this.activity = activity;
            this.url = url;
            this.userAgent = userAgent;
        }

        /**
         * Writes the decoded bytes to a new file, then registers it with DownloadManager as
         * finished, with a notification (last argument true). On IOException nothing is
         * registered and a toast shows the error. The stream is always closed.
         */
        public final void saveDataUrl() {
            FileOutputStream fileOutputStream = null;
            try {
                // The DataSource built from the URL supplies both the bytes written out and the
                // MIME type used for the extension and the registration.
                DataSource dataSource = new DataSource(url);
                File tempFile = createTempDownloadFile(dataSource);
                fileOutputStream = new FileOutputStream(tempFile);
                fileOutputStream.write(dataSource.getData());
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // Without a DownloadManager the file is still written, just not registered.
                if (downloadManager != null) {
                    String tempFileName = tempFile.getName();
                    String activityTitle = activity.getTitle().toString();
                    String dataMimeType = dataSource.getMimeType();
                    String filePath = tempFile.getAbsolutePath();
                    int dataLength = dataSource.getData().length;
                    // The title is the file name and the description is the activity title; false
                    // keeps the file from being marked for the media scanner.
                    downloadManager.addCompletedDownload(tempFileName, activityTitle, false, dataMimeType, filePath, dataLength, true);
                }
            } catch (IOException e) {
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        // A failure on close is ignored.
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        private File createTempDownloadFile(DataSource dataSource) throws IOException {
            // App-specific external storage; if this is null, File.createTempFile falls back to
            // the default temporary directory.
            File downloadDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // The timestamp, with US-locale digits, is the name prefix, and createTempFile adds a
            // random number between it and the suffix.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-", Locale.US).format(new Date());
            String dataMimeType = dataSource.getMimeType();
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(dataMimeType);

            // Example: MIME type "image/png" maps to extension "png", giving suffix ".png"; a type
            // with no known extension gets ".dat".
            return File.createTempFile(timestamp, "." + (extension == null ? "dat" : extension), downloadDir);
        }

        @Override
        public final boolean onMenuItemClick(MenuItem item) {
            // The check is case-sensitive, so only a lowercase "data:" prefix is saved locally,
            // and "DATA:..." goes to downloadFile.
            if (url.startsWith("data:")) {
                saveDataUrl();
            } else {
                DownloadUtils.downloadFile(activity, url, userAgent, null, null, null);
            }
            return true;
        }
    }
