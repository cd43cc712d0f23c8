/*
 * Calls EasyBrowser.showLoading for the stored browser each time the dialog it is attached to is
 * dismissed, whatever caused the dismissal.
 */
package app.browser.listeners;

import android.content.DialogInterface;

import main.EasyBrowser;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final EasyBrowser browser;

    public DialogDismissListener(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EasyBrowser.showLoading(browser);
    }
}
