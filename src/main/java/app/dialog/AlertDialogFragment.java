/*
 * Wraps a ready-made AlertDialog in a platform DialogFragment so that the fragment manager shows
 * it and keeps it through the fragment lifecycle. newInstance stores the dialog and an optional
 * cancel listener. onCreateDialog hands that dialog to the framework, and onCancel passes
 * cancellation on to the stored listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public final class AlertDialogFragment extends DialogFragment {
    private AlertDialog alertDialog;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog dialog;

    /**
     * Throws NullPointerException for a null dialog. The dialog's own cancel and dismiss listeners
     * are cleared first, so a cancel reaches the caller only through onCancel. A null cancel
     * listener leaves cancelListener null, and cancellation is then ignored.
     */
    public static AlertDialogFragment newInstance(AlertDialog d, DialogInterface.OnCancelListener cancel) {
        AlertDialogFragment fragment = new AlertDialogFragment();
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
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog shown = this.dialog;
        // With no dialog stored, showsDialog is turned off and a blank AlertDialog is returned
        // instead. That dialog is built from the activity on the first call and reused on each
        // later call.
        if (shown == null) {
            setShowsDialog(false);
            if (this.alertDialog == null) {
                Activity context = getActivity();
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
