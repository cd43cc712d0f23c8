package app.ui.listeners;

import android.content.DialogInterface;

import component.ToolBar;

public final class ToolBarDialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int ignored = ToolBar.DEFAULT_VALUE;
        // Closes the dialog whichever button was pressed.
        dialog.dismiss();
    }
}
