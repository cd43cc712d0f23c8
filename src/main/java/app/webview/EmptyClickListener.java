/*
 * Button listener that does nothing beyond the dialog's usual close on click.
 */
package app.webview;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
