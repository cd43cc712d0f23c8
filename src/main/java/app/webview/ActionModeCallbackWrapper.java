/*
 * Routes a plain action mode callback through the tab. Clicks, creation and destruction go to
 * static BrowserWebView helpers together with the wrapped callback. Preparation lets the wrapped
 * callback decide first, then adds the read item when it returns true.
 */
package app.webview;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class ActionModeCallbackWrapper implements ActionMode.Callback
{
    final ActionMode.Callback callback;
    final BrowserWebView tab;

    ActionModeCallbackWrapper(BrowserWebView tab, ActionMode.Callback callback)
    {
        this.tab = tab;
        this.callback = callback;
    }

    public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        return BrowserWebView.handleActionItem(this.tab, this.callback, mode, item);
    }

    public final boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        return BrowserWebView.createActionMode(this.tab, this.callback, mode, menu);
    }

    public final void onDestroyActionMode(ActionMode mode)
    {
        BrowserWebView.handleActionModeDestroy(this.tab, this.callback, mode);
    }

    public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // The wrapped callback fills the menu before the read item is added, so that item comes
        // after the callback's own entries.
        boolean prepared = this.callback.onPrepareActionMode(mode, menu);
        if (prepared)
        {
            BrowserWebView.addReadMenuItem(this.tab, menu);
        }
        return prepared;
    }
}
