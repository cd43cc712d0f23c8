package listeners;

import android.content.DialogInterface;

/**
 * A dialog button that only closes its dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
