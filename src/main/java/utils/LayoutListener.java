/*
 * Forwards every global layout pass of the observed view tree to its owning LayoutWatcher.
 */
package utils;

import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LayoutWatcher owner;

    public LayoutListener(LayoutWatcher layoutWatcher) {
        this.owner = layoutWatcher;
    }

    @Override
    public final void onGlobalLayout() {
        this.owner.notifyLayoutChanged();
    }
}
