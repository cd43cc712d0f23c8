/*
 * On the dialog click, saves the current tab as a web archive under AppUtils.basePath. The
 * autoname flag is true, so WebView treats that path as a directory and picks the file name, and
 * the result is discarded.
 */
package app.browser.listeners;

import android.content.DialogInterface;

import main.EasyBrowser;

import utils.AppUtils;

public final class SaveArchiveClickListener implements DialogInterface.OnClickListener {
    public final EasyBrowser browser;

    public SaveArchiveClickListener(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (browser.getCurrentTab() != null) {
            browser.getCurrentTab().saveWebArchive(
                    AppUtils.basePath, true, new ValueCallbackReceiver());
        }
    }
}
