/*
 * Routes a tapped suggestion to AddressBar.onSuggestionClick, passing only its list position along
 * with the address bar and host callback this listener was built with.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import component.AddressBar;

public final class AddressBarItemClickListener implements AdapterView.OnItemClickListener {
    public final AddressBar addressBar;
    public final AddressBarCallback callback;

    public AddressBarItemClickListener(AddressBar addressBar, AddressBarCallback addressBarCallback) {
        this.addressBar = addressBar;
        this.callback = addressBarCallback;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        AddressBar.onSuggestionClick(this.addressBar, this.callback, position);
    }
}
