/*
 * Serves as both the cancel listener and the click listener of a JsDialog, and either event
 * cancels the owner's pending result, whatever button index arrives in which.
 */
package utils;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    final JsDialog owner;

    DialogCancelListener(JsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.result.cancel();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.result.cancel();
    }
}
