/*
 * Each instance handles one download. run asks the app's HttpClient for the URL, adding the cookie
 * and User-Agent when present, and hands the result to handleResponse. handleResponse reads
 * Content-Type and Content-Disposition, sets the MIME type and file name on the
 * DownloadManager.Request given at construction, and enqueues that same request only when storage
 * permission is held. The fields are set once in the constructor and only read after that. A
 * non-zero result code or a missing response ends the download without any notice.
 */
package utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Pair;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import main.EasyApp;
import app.network.HttpClient;
import app.network.RequestResult;

/**
 * Fetches the URL off the main thread to read its headers, then fills in the type and destination
 * of the download request.
 */
final class HeaderFetchThread extends Thread {

    /**
     * Needed for the permission check, the permission request and the DownloadManager service.
     */
    private final Activity activity;
    /**
     * Changed in place by handleResponse before it is enqueued, so settings the caller made
     * earlier stay unless they are overwritten here.
     */
    private final DownloadManager.Request request;
    private final String url;
    private final String cookie;
    private final String userAgent;

    HeaderFetchThread(Activity activity, DownloadManager.Request request, String url, String cookie, String userAgent) {

        this.activity = activity;
        this.request = request;
        this.url = url;
        this.cookie = cookie;
        this.userAgent = userAgent;
    }

    @Override
    public final void run() {
        // The cookie and User-Agent headers are sent only when non-null.
        List<Pair<String, String>> headers = new ArrayList();
        if (cookie != null) {
            headers.add(new Pair("Cookie", cookie));
        }
        if (userAgent != null) {
            headers.add(new Pair("User-Agent", userAgent));
        }

        // Taken from EasyApp on each run rather than kept in a field.
        HttpClient httpClient = EasyApp.getHttpClient();
        ResultCallback callback
                = 
                s -> handleResponse(this, (RequestResult) s);
        httpClient.request(url, null, headers, callback, false);
    }

    /**
     * Does nothing unless result.code is 0 and a response is present.
     */
    public static void handleResponse(HeaderFetchThread thread, RequestResult result) {

        if (result.code == 0) {
            okhttp3.Response response = result.response;
            if (response != null) {
                String contentType = response.header("Content-Type");
                String contentDisposition
                        = response.header("Content-Disposition");

                DownloadManager.Request request = thread.request;
                if (contentType != null) {
                    // The comparison ignores case but needs the whole header value: "text/plain;
                    // charset=utf-8" does not count as plain text and keeps its type.
                    boolean isPlainText = contentType.equalsIgnoreCase("text/plain");
                    String url = thread.url;
                    // For text/plain and application/octet-stream, the type is guessed from the
                    // URL extension: ".../a.pdf" gives "application/pdf". Other types are kept, as
                    // is the original type when no guess exists.
                    if (!isPlainText && !contentType.equalsIgnoreCase("application/octet-stream")) {
                    } else {
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        String guessedMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (guessedMimeType != null) {
                            contentType = guessedMimeType;
                            request.setMimeType(guessedMimeType);
                        }
                    }

                    // The name comes from Content-Disposition, the URL and the type. Without
                    // Content-Type, the request keeps its earlier destination.
                    String filename = URLUtil.guessFileName(url, contentDisposition, contentType);
                    // The file goes to the public Downloads directory under the guessed name,
                    // replacing any destination set before.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                }

                // Without storage permission, ask for it and skip this download
                Activity activity = thread.activity;
                boolean permissionGranted = true;
                // 0 is PERMISSION_GRANTED. When the permission is missing, it is requested and
                // this download is dropped, not retried.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is also the code TabsJobsTest passes to
                    // onRequestPermissionsResult, to check that a grant leaves the tabs and lists
                    // alone.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    permissionGranted = false;
                }
                if (permissionGranted) {
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // When getSystemService returns null, the request is dropped without notice.
                    if (downloadManager != null) {
                        downloadManager.enqueue(request);
                    }
                }
            }
        }
    }
}
