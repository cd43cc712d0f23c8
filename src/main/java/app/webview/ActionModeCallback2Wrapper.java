/*
 * Wraps a floating-toolbar action mode callback so text-selection menus pass through the tab.
 * Create, click and destroy go to static BrowserWebView helpers along with the wrapped callback,
 * and the content rectangle comes straight from it. Preparation adds the read item to the menu
 * only after the wrapped callback agrees to show it.
 */
package app.webview;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

final class ActionModeCallback2Wrapper extends ActionMode.Callback2
{
    final ActionMode.Callback callback;
    final BrowserWebView tab;

    ActionModeCallback2Wrapper(BrowserWebView tab, ActionMode.Callback callback)
    {
        super();
        this.tab = tab;
        this.callback = callback;
    }

    public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        return BrowserWebView.handleActionItem(this.tab, callback, mode, item);
    }


    public final boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        return BrowserWebView.createActionMode(tab, callback, mode, menu);
    }

    public final void onDestroyActionMode(ActionMode mode)
    {
        BrowserWebView.handleActionModeDestroy(this.tab, this.callback, mode);
    }

    /**
     * Requires the wrapped callback to be a Callback2, since the rectangle it fills places the
     * floating toolbar on the screen.
     */
    public final void onGetContentRect(ActionMode mode, View view, Rect outRect)
    {
        ((ActionMode.Callback2)callback).onGetContentRect(mode, view, outRect);
    }

    public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // The read item is added only when the wrapped callback returns true; on false nothing is
        // added and false passes through unchanged.
        boolean prepared = callback.onPrepareActionMode(mode, menu);
        if (prepared)
        {
            BrowserWebView.addReadMenuItem(this.tab, menu);
        }
        return prepared;
    }
}
