/*
 * Forwards each focus change to AddressBar.updateFocusState with the new flag, covering both
 * gaining and losing focus.
 */
package app.ui.listeners;

import android.view.View;

import component.AddressBar;

public final class AddressBarFocusListener implements View.OnFocusChangeListener {
    public final AddressBar addressBar;

    public AddressBarFocusListener(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        AddressBar.updateFocusState(this.addressBar, hasFocus);
    }
}
