package component;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog app.ui.listeners.DialogDismissListener closes.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }
}
