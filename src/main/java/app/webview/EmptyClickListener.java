package app.webview;

import android.content.DialogInterface;

import java.util.HashSet;

/**
 * Performs no action when clicked.
 */
public final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HashSet set = BrowserWebView.PREV_WORDS;
    }
}
