/*
 * Bridges clipboard change events to ClipboardUrlDetector.checkClipboard. It keeps the detector,
 * context and clipboard it was built with, so each primary-clip change rescans the clipboard.
 */
package app.browser.listeners;

import android.content.ClipboardManager;
import android.content.Context;

import main.EasyApp;

public final class ClipboardChangeListener
        implements ClipboardManager.OnPrimaryClipChangedListener {
    public final ClipboardUrlDetector owner;
    public final Context context;
    public final ClipboardManager clipboard;

    public ClipboardChangeListener(ClipboardUrlDetector owner, EasyApp context,
                                   ClipboardManager clipboard) {
        this.owner = owner;
        this.context = context;
        this.clipboard = clipboard;
    }

    @Override
    public void onPrimaryClipChanged() {
        // The detector's own enabled flag decides whether this call does anything.
        ClipboardUrlDetector.checkClipboard(owner, context, clipboard);
    }
}
