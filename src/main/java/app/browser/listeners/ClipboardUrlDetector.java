/*
 * Watches the system clipboard and, while enabled, turns URLs found in copied text into
 * notifications that open them in EasyBrowser. The constructor registers one
 * ClipboardChangeListener, so each primary-clip change calls checkClipboard with this detector.
 * setEnabled only toggles whether that check acts, and stopMonitoring unregisters the listener.
 * The enabled flag starts false, so nothing is shown until setEnabled(true) is called.
 */
package app.browser.listeners;

import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;

import easy.browser.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.EasyApp;
import main.EasyBrowser;

public final class ClipboardUrlDetector {
    private static final Pattern URL_PATTERN = Pattern.compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(" +
            "([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*" +
            "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    /**
     * False until setEnabled(true) is called; it is read on every clipboard change.
     */
    private boolean enabled;
    /**
     * Null when no clipboard service was available at construction, or after stopMonitoring has
     * run.
     */
    private ClipboardChangeListener listener;

    public ClipboardUrlDetector() {
        EasyApp context = EasyApp.getInstance();
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service no listener is registered, so the detector never reacts.
        if (clipboard != null) {
            listener = new ClipboardChangeListener(this, context, clipboard);
            clipboard.addPrimaryClipChangedListener(listener);
        }
    }

    public static void checkClipboard(ClipboardUrlDetector owner,
                                      Context context, ClipboardManager clipboard) {
        if (owner.enabled) {
            final KeyguardManager km = (KeyguardManager)
                    context.getSystemService(Context.KEYGUARD_SERVICE);
            // Nothing is read while the keyguard restricts input, that is, while the device is
            // locked.
            boolean isKeyguardRestrictedInputMode =
                    km != null && km.inKeyguardRestrictedInputMode();
            if (!isKeyguardRestrictedInputMode && clipboard.hasPrimaryClip()) {
                ClipDescription description = clipboard.getPrimaryClipDescription();
                // Only plain-text or HTML clips are examined; clips of any other MIME type are
                // ignored.
                if (description != null && (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                        description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                    ClipData clipData = clipboard.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() != 0) {
                        // Only the first item of a multi-item clip is scanned. getText can return
                        // null for items that carry no text.
                        final CharSequence text = clipData.getItemAt(0).getText();
                        if (text != null) {
                            String textStr = text.toString();
                            if (!TextUtils.isEmpty(textStr)) {
                                Matcher matcher = URL_PATTERN.matcher(textStr);
                                // Every match in the text is tried, so a clip holding two accepted
                                // URLs posts two notifications.
                                while (matcher.find()) {
                                    int start = matcher.start(1);
                                    int end = matcher.end();
                                    // Linkify's URL filter rejects matches that follow an at-sign,
                                    // so the domain of an email address is not offered as a link.
                                    if (Linkify.sUrlMatchFilter.acceptMatch(textStr, start, end)) {
                                        Intent intent = new Intent(EasyApp.getInstance(),
                                                EasyBrowser.class);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.putExtra("shouldGoBackDirectly", true);
                                        String url = textStr.substring(matcher.start(1), end);
                                        if (url == null) url = "";
                                        intent.setData(Uri.parse(url));
                                        // The intent and the matched URL text go to
                                        // showNotification together with the explorer drawable.
                                        MediaNotificationManager.showNotification(intent,
                                                R.drawable.explorer, url, "b",
                                                true, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A second call does nothing because listener is already cleared. This instance has no way to
     * register again, so later setEnabled calls have no visible effect.
     */
    public void stopMonitoring() {
        if (listener != null) {
            ClipboardManager clipboard = (ClipboardManager)
                    EasyApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) clipboard.removePrimaryClipChangedListener(listener);
            listener = null;
        }
    }

    /**
     * Only gates checkClipboard; the listener stays registered while the detector is disabled.
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }
}
