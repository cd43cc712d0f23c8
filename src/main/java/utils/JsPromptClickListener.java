/*
 * Positive-button handler for JsDialog. It confirms the result, passing the field's text when an
 * input exists, then stores the block checkbox state in that URL's existing Bundle.
 */
package utils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import java.util.HashMap;

final class JsPromptClickListener implements DialogInterface.OnClickListener {
    final JsDialog dialog;
    private final EditText input;

    JsPromptClickListener(JsDialog jsDialog, EditText editText) {
        this.dialog = jsDialog;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditText editText = this.input;
        JsDialog jsDialog = this.dialog;
        // A null input means an alert or confirm; otherwise the result is cast to JsPromptResult
        // to return the text.
        if (editText == null) {
            jsDialog.result.confirm();
        } else {
            ((JsPromptResult) jsDialog.result).confirm(editText.getText().toString());
        }
        HashMap blockedDialogs = jsDialog.blockedDialogs;
        String url = jsDialog.url;
        Bundle bundle = (Bundle) blockedDialogs.get(url);
        // A URL without a Bundle in the map is left untouched; no entry is created here.
        if (bundle != null) {
            bundle.putBoolean("block", jsDialog.blockCheckBox.isChecked());
            blockedDialogs.put(url, bundle);
        }
    }
}
