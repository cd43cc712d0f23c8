/*
 * Shows a WebView JavaScript dialog for a JsResult. show picks the title, text and button labels
 * by dialog type and builds an AlertDialog from the js_block_prompt layout, with an optional text
 * field and a block checkbox. Confirmation goes through JsPromptClickListener and cancellation
 * through DialogCancelListener.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import easy.browser.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import main.EasyBrowser;

public final class JsDialog {
    CheckBox blockCheckBox;
    private final int dialogType;
    /**
     * Maps a page URL to a Bundle; JsPromptClickListener writes the checkbox state into an
     * existing entry under the key block.
     */
    final HashMap blockedDialogs;
    private final String message;
    final JsResult result;
    final String url;

    public JsDialog(JsResult jsResult, int dialogType, String message, String url, HashMap blockedDialogs) {
        this.result = jsResult;
        this.message = message;
        this.dialogType = dialogType;
        this.url = url;
        this.blockedDialogs = blockedDialogs;
    }

    public final void show(EasyBrowser browser) {
        String title;
        int negativeButton;
        int positiveButton;
        // With no Activity to host the dialog, the result is cancelled at once.
        if (!(browser instanceof Activity)) {
            this.result.cancel();
            return;
        }
        String text = this.message;
        int type = this.dialogType;
        // Type 4 wraps the message in the before-unload strings. Every other type gets OK and
        // Cancel and a title built from the page origin.
        if (type == 4) {
            title = browser.getString(R.string.js_dialog_before_unload_title);
            text = browser.getString(R.string.js_dialog_before_unload, text);
            positiveButton = R.string.js_dialog_before_unload_positive_button;
            negativeButton = R.string.js_dialog_before_unload_negative_button;
        } else {
            title = this.url;
            if (URLUtil.isDataUrl(title)) {
                title = "JavaScript";
            } else {
                try {
                    URL url = new URL(title);
                    title = browser.getString(R.string.js_dialog_title, url.getProtocol() + "://" + url.getHost());
                } catch (MalformedURLException ignored) {
                }
            }
            positiveButton = R.string.ok;
            negativeButton = R.string.cancel;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(browser);
        builder.setTitle(title);
        builder.setOnCancelListener(new DialogCancelListener(this));
        View viewInflate = LayoutInflater.from(browser).inflate(R.layout.js_block_prompt, null);
        // Only type 3 reveals the value field, cleared first, and hands it to the listener so the
        // typed text is returned.
        if (type != 3) {
            builder.setPositiveButton(positiveButton, new JsPromptClickListener(this, null));
        } else {
            EditText editText = viewInflate.findViewById(R.id.value);
            editText.setText(null);
            editText.setVisibility(View.VISIBLE);
            builder.setPositiveButton(positiveButton, new JsPromptClickListener(this, editText));
        }
        ((TextView) viewInflate.findViewById(R.id.message)).setText(text);
        this.blockCheckBox = viewInflate.findViewById(R.id.block);
        builder.setView(viewInflate);
        // Type 1 gets no negative button; cancelling the dialog still reaches
        // DialogCancelListener.
        if (type != 1) {
            builder.setNegativeButton(negativeButton, new DialogCancelListener(this));
        }
        builder.show();
    }
}
