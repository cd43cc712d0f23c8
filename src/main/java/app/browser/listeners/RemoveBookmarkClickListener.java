/*
 * A dialog listener that removes the bookmark at an index fixed when the dialog was built, through
 * EasyBrowser.removeBookmarkAt.
 */
package app.browser.listeners;

import android.content.DialogInterface;

import main.EasyBrowser;

public final class RemoveBookmarkClickListener implements DialogInterface.OnClickListener {
    public final EasyBrowser browser;
    public final int index;

    public RemoveBookmarkClickListener(EasyBrowser browser, int index) {
        this.browser = browser;
        // The index is not checked again here, so it must still point at the intended entry when
        // the button is clicked.
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Removes the index fixed at build time; the clicked button position is ignored.
        EasyBrowser.removeBookmarkAt(browser, index);
    }
}
