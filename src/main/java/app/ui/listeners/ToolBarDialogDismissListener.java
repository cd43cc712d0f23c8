/*
 * Dismisses the dialog on any button or item click, whichever was pressed.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class ToolBarDialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
