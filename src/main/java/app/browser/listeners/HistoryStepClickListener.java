/*
 * Moves the current tab through its history when a dialog entry is chosen. The step is which minus
 * index, so with index 3, picking entry 1 calls goBackOrForward(-2); the dialog is then dismissed.
 */
package app.browser.listeners;

import android.content.DialogInterface;

import main.EasyBrowser;

public final class HistoryStepClickListener implements DialogInterface.OnClickListener {
    public final EasyBrowser browser;
    public final int index;

    public HistoryStepClickListener(EasyBrowser browser, int index) {
        this.browser = browser;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        browser.getCurrentTab().goBackOrForward(which - index);
        dialog.dismiss();
    }
}
