/*
 * Drives downloads from the browser. startDownload shows a confirmation dialog with Cancel and
 * Download, plus Open when the URL resolves to a viewer other than this activity; Download leads
 * through DownloadClickListener to downloadFile. downloadFile checks that external storage is
 * mounted and escapes some path characters. It then settles a MIME type and builds a
 * DownloadManager request with cookie, User-Agent and Referer headers. With a MIME type it
 * enqueues the request on a DownloadThread once storage write permission is granted; otherwise it
 * hands the request to a HeaderFetchThread. Only the latest dialog is tracked, weakly, and each
 * new dialog cancels it.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import easy.browser.R;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.EasyBrowser;

import strings.Messages;

import web.DownloadUrl;

public final class DownloadUtils {
    /**
     * Matches a header such as attachment; filename="report.pdf" at the end of the value; group 2
     * is the name and the \1 back-reference requires the closing quote to match the opening one,
     * so inline dispositions do not match.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN;
    public static final int DEFAULT_FLAGS;
    /**
     * Weak, so a dismissed dialog can still be garbage collected while startDownload can cancel it
     * if it is still alive.
     */
    private static WeakReference dialogRef;

    /**
     * A null activity returns before anything else. Otherwise the callback, which must be
     * non-null, is invoked before the dialog is built.
     */
    public static void startDownload(EasyBrowser activity, String url, String userAgent, String contentDisposition, String mimeType, String referer, DownloadCallback callback) {
        if (activity == null) {
            return;
        }

        callback.onResult(callback.webView);
        Intent viewIntent = new Intent("android.intent.action.VIEW");
        viewIntent.setDataAndType(Uri.parse(url), mimeType);
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            ComponentName componentName = activity.getComponentName();
            // When the default handler is this very activity, clearing the action hides the Open
            // button, so Open never points back at the browser itself.
            if (componentName.getPackageName().equals(resolveInfo.activityInfo.packageName) && componentName.getClassName().equals(resolveInfo.activityInfo.name)) {
                viewIntent.setAction(null);
            }
        } else {
            viewIntent.setAction(null);
        }

        Uri uri = Uri.parse(url);
        AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setTitle(R.string.choose).setMessage(uri.getScheme() + "://" + uri.getAuthority() + uri.getEncodedPath()).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.download, new DownloadClickListener(activity, url, userAgent, contentDisposition, mimeType, referer)).setCancelable(true);
        if (viewIntent.getAction() != null) {
            builder.setNeutralButton(R.string.open, new OpenClickListener(activity, viewIntent));
        }

        // Cancels the dialog from an earlier call if it is still reachable, so at most one of
        // these dialogs stays open.
        Reference dialog = dialogRef;
        AlertDialog previous = null;
        if (dialog != null) {
            if (dialog.get() != null) {
                previous = (AlertDialog) dialogRef.get();
            }

            if (previous != null) {
                previous.cancel();
            }
        }

        // The reference is stored only after show, so it always points at the dialog that is on
        // screen.
        AlertDialog showDialog = builder.show();
        dialogRef = new WeakReference(showDialog);
        Window window = showDialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }

        // Touches outside the dialog no longer close it; back still does, because the builder set
        // it cancelable.
        showDialog.setCanceledOnTouchOutside(false);
    }

    public static void downloadFile(Activity activity, String url, String userAgent, String contentDisposition, String mimeType, String referer) {
        String decodedDisposition = contentDisposition;
        String decodedUrl = url;
        try {
            // The URL is decoded only together with a non-empty disposition. A decoding
            // failure, such as a '%' without two hex digits, keeps the raw value.
            if (!TextUtils.isEmpty(contentDisposition)) {
                // Decoding happens here only for guessing the file name. The request itself is
                // built from the raw url.
                decodedDisposition = URLDecoder.decode(contentDisposition, "UTF-8");
                decodedUrl = URLDecoder.decode(url, "UTF-8");
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        String fileName = URLUtil.guessFileName(decodedUrl, decodedDisposition, mimeType);
        String storageState = Environment.getExternalStorageState();
        // "mounted" and "shared" are the Environment.MEDIA_MOUNTED and MEDIA_SHARED states. Any
        // state but mounted shows an error dialog and starts no download.
        if (!storageState.equals("mounted")) {
            String title;
            String message;
            if (storageState.equals("shared")) {
                storageState = "The SD card is busy. To allow downloads, touch Turn Off USB Storage in the notification.";
                title = "SD card busy";
                message = storageState;
            } else {
                storageState = "need SD card to download";
                message = Messages.join(storageState, fileName);
                title = "No SD card";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setIconAttribute(android.R.attr.alertDialogIcon);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        } else {
            DownloadUrl downloadUrl = new DownloadUrl(url);
            String path = downloadUrl.getPath();
            char[] chars = path.toCharArray();
            int length = chars.length;

            boolean escapeFound;
            boolean needsEscape;
            // Sets needsEscape to true if the path holds any '[', ']' or '|'. A bracket exits the
            // while loop to the assignment below it, and a pipe exits pipeFound to the last
            // assignment. Reaching the end of the path leaves it false.
            scan:
            {
                pipeFound:
                {
                    escapeFound = false;
                    int index = 0;

                    while (true) {
                        needsEscape = escapeFound;
                        if (index >= length) {
                            break scan;
                        }

                        char ch = chars[index];
                        if (ch == '[' || ch == ']') {
                            break;
                        }

                        if (ch == '|') {
                            break pipeFound;
                        }

                        ++index;
                    }

                    needsEscape = true;
                    break scan;
                }

                needsEscape = true;
            }

            if (needsEscape) {
                // Each bracket or pipe becomes '%' plus its lowercase hex code, e.g. /a[1]|b
                // becomes /a%5b1%5d%7cb; all other characters are kept.
                StringBuilder escaped = new StringBuilder();
                int count = chars.length;

                for (int i = 0; i < count; ++i) {
                    char ch = chars[i];
                    if (ch != '[' && ch != ']' && ch != '|') {
                        escaped.append(ch);
                    } else {
                        escaped.append('%');
                        escaped.append(Integer.toHexString(ch));
                    }
                }

                path = escaped.toString();
            }

            downloadUrl.setPath(path);
            String encodedUrl = downloadUrl.toString();
            Uri uri = Uri.parse(encodedUrl);

            DownloadManager.Request request;
            // If the request class cannot be loaded, its error is shown in a toast and nothing is
            // downloaded.
            try {
                Class.forName("android.app.DownloadManager$Request");
                request = new DownloadManager.Request(uri);
            } catch (ClassNotFoundException e) {
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                return;
            }

            // Three cases. An empty type is looked up from the URL's extension, or else from the
            // guessed file name. A specific type passes through a small remapping table. The
            // generic text/plain and application/octet-stream types are replaced by the type of
            // the Content-Disposition file name when that name has a known extension.
            if (TextUtils.isEmpty(mimeType)) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (!TextUtils.isEmpty(extension)) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                } else if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf('.') != 0) {
                    extension = fileName.substring(fileName.lastIndexOf('.') + 1);
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
            } else if (!"text/plain".equals(mimeType) && !"application/octet-stream".equals(mimeType)) {
                // Example: content/unknown with a URL ending in .APK becomes the Android package
                // type, since the URL is lowercased first; other types not listed stay unchanged.
                if ("text/vnd.wap.wml".equals(mimeType)) {
                    mimeType = "text/plain";
                } else if ("content/unknown".equals(mimeType) && !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".apk")) {
                    mimeType = "application/vnd.android.package-archive";
                } else if ("application/vnd.wap.xhtml+xml".equals(mimeType)) {
                    mimeType = "application/xhtml+xml";
                }
            } else {
                String headerFileName;
                // The raw, undecoded header is matched here, not the decoded copy used for the
                // file name.
                if (contentDisposition != null) {
                    try {
                        Matcher matcher = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
                        if (matcher.find()) {
                            headerFileName = matcher.group(2);
                        } else {
                            headerFileName = null;
                        }
                    } catch (IllegalStateException e) {
                        headerFileName = null;
                    }
                } else {
                    headerFileName = null;
                }

                String nameSource = url;
                if (headerFileName != null) {
                    String decodedName = headerFileName;
                    // Handles RFC 2047 Base64 encoded words. Each pass finds the next "=?UTF-8?B?"
                    // start and the next "?=" end, decodes the text between them and appends it.
                    // The loop stops at the first missing marker, empty payload or decoding error.
                    if (headerFileName.startsWith("=?UTF-8?B?")) {
                        decodedName = headerFileName;
                        if (headerFileName.endsWith("?=")) {
                            StringBuilder decoded = new StringBuilder();
                            int start = -1;
                            int end = -1;

                            // Decode each "=?UTF-8?B?...?=" encoded word.
                            while (true) {
                                try {
                                    start = headerFileName.indexOf("=?UTF-8?B?", start + 1);
                                    if (start < 0) {
                                        break;
                                    }

                                    int dataStart = start + 10;
                                    end = headerFileName.indexOf("?=", end + 1);
                                    if (end < 0) {
                                        break;
                                    }

                                    if (dataStart >= end) {
                                        break;
                                    }

                                    // Flag 0 is Base64.DEFAULT.
                                    byte[] bytes = Base64.decode(headerFileName.substring(dataStart, end), 0);
                                    decoded.append(new String(bytes, "UTF-8"));
                                } catch (IOException | IllegalArgumentException e) {
                                    break;
                                }
                            }

                            // If nothing decoded, the raw header value is kept.
                            if (decoded.length() > 0) {
                                decodedName = decoded.toString();
                            } else {
                                decodedName = headerFileName;
                            }
                        }
                    }

                    // Encoding turns characters such as spaces into percent escapes, so the name
                    // can be read for an extension like a URL.
                    nameSource = URLEncoder.encode(decodedName);
                }

                String extension = MimeTypeMap.getFileExtensionFromUrl(nameSource);
                String resolvedType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // An unknown extension keeps the original generic type.
                if (resolvedType == null) {
                    resolvedType = mimeType;
                }

                mimeType = resolvedType;
            }

            // mimeType may still be null here; the branch below decides what happens then.
            request.setMimeType(mimeType);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.allowScanningByMediaScanner();
            request.setDescription(downloadUrl.getDescription());
            String cookie = CookieManager.getInstance().getCookie(url);
            // The cookie is looked up for the raw url, not the escaped one the request downloads.
            request.addRequestHeader("cookie", cookie);
            request.addRequestHeader("User-Agent", userAgent);
            request.addRequestHeader("Referer", referer);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // With a type, the request is enqueued only if permission is already granted. A fresh
            // permission request here starts nothing, so the user must tap Download again. Without
            // a type, the request, escaped URL, cookie and User-Agent go to a HeaderFetchThread.
            if (mimeType != null) {
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService("download");

                if (downloadManager != null) {
                    int granted;
                    if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        granted = 1;
                    } else {
                        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        granted = 0;
                    }

                    if (granted != 0) {
                        (new DownloadThread(downloadManager, request)).start();
                    }
                }
            } else if (!TextUtils.isEmpty(encodedUrl)) {
                (new HeaderFetchThread(activity, request, encodedUrl, cookie, userAgent)).start();
            }

        }
    }

    static {
        // Constant 0.
        DEFAULT_FLAGS = 0;
        // CASE_INSENSITIVE lets ATTACHMENT; FILENAME=x match too. The trailing \s*$ rejects
        // parameters that follow the file name.
        CONTENT_DISPOSITION_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);
    }
}
