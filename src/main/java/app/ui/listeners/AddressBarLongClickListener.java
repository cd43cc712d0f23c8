package app.ui.listeners;

import android.view.View;

import component.AddressBar;

public final class AddressBarLongClickListener implements View.OnLongClickListener {
    public final AddressBarCallback callback;

    public AddressBarLongClickListener(AddressBarCallback addressBarCallback) {
        this.callback = addressBarCallback;
    }

    @Override
    public final boolean onLongClick(View view) {
        int ignored = AddressBar.NONE;
        // Any long click submits; returning true consumes it, so no ordinary click follows.
        this.callback.onSubmit();
        return true;
    }
}
