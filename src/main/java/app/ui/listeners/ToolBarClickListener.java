/*
 * Dialog click listener whose action code picks the work: 0 loads a history page on the target
 * ToolBar using the clicked index, any other value opens the YouTube store from the target
 * BrowserWebView.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.view.ViewGroup;

import component.ToolBar;

import app.webview.BrowserWebView;

public final class ToolBarClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ViewGroup target;

    /**
     * target must match action, since each branch casts it to a different type and a mismatch
     * throws ClassCastException.
     */
    public ToolBarClickListener(ViewGroup target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                ToolBar.loadHistoryPage((ToolBar) this.target, which);
                break;
            default:
                BrowserWebView.openYoutubeStore((BrowserWebView) this.target);
        }
    }
}
