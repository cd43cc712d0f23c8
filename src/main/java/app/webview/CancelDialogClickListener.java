/*
 * Button listener that cancels the dialog, so the dialog's cancel listener runs rather than a
 * plain dismiss.
 */
package app.webview;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
