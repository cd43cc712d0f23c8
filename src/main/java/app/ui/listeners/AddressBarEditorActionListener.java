/*
 * Submits the address bar's URL on any editor action, whatever the action id or key event.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import component.AddressBar;

public final class AddressBarEditorActionListener implements TextView.OnEditorActionListener {
    public final AddressBar addressBar;

    public AddressBarEditorActionListener(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        AddressBar.submitUrl(this.addressBar);
        // Returning false leaves the action unconsumed, so the default handling still runs.
        return false;
    }
}
