/*
 * Wraps a supplied AlertDialog for the AndroidX DialogFragment, in the same way as the platform
 * version. onCreateDialog returns that dialog, and onCancel relays cancellations to the stored
 * listener. Unlike the platform class, this one is not final.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;

public class SupportAlertDialogFragment extends DialogFragment {
    private AlertDialog alertDialog;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog dialog;

    /**
     * Rejects a null dialog with NullPointerException. Clearing the dialog's existing cancel and
     * dismiss listeners leaves this fragment as the only route for those events. The cancel
     * listener may be null.
     */
    public static SupportAlertDialogFragment newInstance(AlertDialog d, DialogInterface.OnCancelListener cancel) {
        SupportAlertDialogFragment fragment = new SupportAlertDialogFragment();
        if (d != null) {
            d.setOnCancelListener(null);
            d.setOnDismissListener(null);
            fragment.dialog = d;
            if (cancel != null) {
                fragment.cancelListener = cancel;
            }
            return fragment;
        }
        throw new NullPointerException("Cannot display null dialog");
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog shown = this.dialog;
        // This is the fallback when no dialog was supplied. showsDialog is switched off, and one
        // empty AlertDialog is built from getContext() on the first call and returned on each
        // later call. checkNotNull fails if the fragment has no context.
        if (shown == null) {
            setShowsDialog(false);
            if (this.alertDialog == null) {
                Context context = getContext();
                Preconditions.checkNotNull(context);
                this.alertDialog = new AlertDialog.Builder(context).create();
            }
            shown = this.alertDialog;
        }
        return shown;
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
