package utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlUtils {

    /**
     * Matches text that starts with a listed scheme, in any case, or contains a colon somewhere
     * before an "@"; group 1 is that prefix and group 2 is the rest.
     */
    public static final Pattern URL_PATTERN;
    static {
        URL_PATTERN = Pattern
                .compile("(?i)((?:http|https|file|wtai|ipfs|ipns):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    }

    private static final Pattern HTTP_PATTERN = Pattern.compile("^http://(.*?)/?$");

    public static void copyToClipboard(Context context, String text, String toastBody) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("easy browser", text);
        // The toast still shows when no clipboard service is available.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }

        String toastMessage = toastBody + " " + text;
        Toast toast = Toast.makeText(context, toastMessage, Toast.LENGTH_LONG);
        View v = toast.getView();
        // The message is forced onto one line only when the toast view is a LinearLayout whose
        // first child is a TextView; otherwise it is shown unchanged.
        if (v instanceof LinearLayout) {
            ViewGroup lv = (LinearLayout) v;
            if (lv.getChildCount() > 0) {
                View child = lv.getChildAt(0);
                if (child instanceof TextView) {
                    TextView messageTextView = (TextView) child;
                    messageTextView.setSingleLine();
                }
            }
        }
        toast.show();

    }

    public static String getHost(String url) {

        String host = "";
        if (url == null) {
            url = "";
        }
        Uri uri = Uri.parse(url);
        host = uri.getHost();
        if (host == null) {
            host = url;
        }
        return host;
    }

    public static String stripHttp(String url) {

        if (url == null) {
            return null;
        }

        Matcher httpMatcher = HTTP_PATTERN.matcher(url);
        return httpMatcher.matches() ? httpMatcher.group(1) : url;
    }

}
