/*
 * Calls EasyBrowser.updateLayout for a BrowserHolder's browser on each global layout of the view
 * it tracks. The view is held weakly. Once the view is gone, getView drops the callback, and
 * notifications then do nothing. attach registers the single LayoutListener at most once, guarded
 * by listening. detach unregisters it and clears both references, so a detached watcher cannot be
 * attached again.
 */
package utils;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.browser.listeners.BrowserHolder;

import main.EasyBrowser;

public final class LayoutWatcher {
    private BrowserHolder callback;
    /**
     * A single instance, so removeOnGlobalLayoutListener is given the same object that was added.
     */
    private final LayoutListener listener = new LayoutListener(this);
    /**
     * Keeps attach from registering the listener twice and detach from removing one that was never
     * added.
     */
    private boolean listening;
    private WeakReference viewRef;

    public LayoutWatcher(View view, BrowserHolder holder) {
        viewRef = new WeakReference(view);
        callback = holder;
    }

    private View getView() {
        Reference ref = viewRef;
        View view;
        if (ref != null) {
            view = (View) ref.get();
        } else {
            view = null;
        }

        // Once the view is collected, the holder is released too, so it is not kept alive by this
        // watcher.
        if (view == null) {
            callback = null;
        }

        return view;
    }

    public final void detach() {
        View view = getView();
        if (view != null && listening) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            listening = false;
        }

        viewRef = null;
        callback = null;
    }

    public final void attach() {
        View view = getView();
        if (view != null && !listening) {
            listening = true;
            view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Called by LayoutListener. The view check runs first, so a collected view clears the callback
     * before it is read.
     */
    protected final void notifyLayoutChanged() {
        View view = getView();
        if (view == null) {
            return;
        }

        BrowserHolder holder = callback;
        if (holder != null) {
            EasyBrowser.updateLayout(holder.browser);
        }
    }
}
