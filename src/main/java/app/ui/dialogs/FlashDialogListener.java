package app.ui.dialogs;

import android.content.DialogInterface;

import app.webview.BrowserWebView;
import easy.browser.R;
import main.EasyBrowser;
import utils.UrlUtils;

/**
 * Kind 1: the "Adobe flash" button of the video-plugin dialog opens the store page. Kind 2: the
 * "Copy" button of the page-source dialog copies the current tab's page source.
 */
public final class FlashDialogListener implements DialogInterface.OnClickListener {
    private final int kind;
    private final Object target;

    public FlashDialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            BrowserWebView.openFlashStore((BrowserWebView) target);
            return;
        }
        EasyBrowser browser = (EasyBrowser) target;
        BrowserWebView tab = browser.getCurrentTab();
        if (tab != null) {
            UrlUtils.copyToClipboard(browser, tab.lastUrl, browser.getString(R.string.copy));
        }
    }
}
