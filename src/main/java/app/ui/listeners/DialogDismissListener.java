/*
 * Click listener that dismisses the CustomDialog it was built with, whichever view was clicked.
 */
package app.ui.listeners;

import android.view.View;

import component.CustomDialog;

public final class DialogDismissListener implements View.OnClickListener {
    public final CustomDialog dialog;

    public DialogDismissListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
