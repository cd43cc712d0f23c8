/*
 * Turns a long press into onFavoriteLongClick on the host callback.
 */
package app.ui.listeners;

import android.view.View;

public final class AddressBarLongClickListener implements View.OnLongClickListener {
    public final AddressBarCallback callback;

    public AddressBarLongClickListener(AddressBarCallback addressBarCallback) {
        this.callback = addressBarCallback;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.callback.onFavoriteLongClick();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
