package app.webview;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class ActionModeCallbackWrapper implements ActionMode.Callback
{
    final ActionMode.Callback callback;
    final BrowserWebView tab;

    ActionModeCallbackWrapper(BrowserWebView param1, ActionMode.Callback param2)
    {
        this.tab = param1;
        this.callback = param2;
    }

    public final boolean onActionItemClicked(ActionMode param1, MenuItem param2)
    {
        return BrowserWebView.handleActionItem(this.tab, this.callback, param1, param2);
    }

    public final boolean onCreateActionMode(ActionMode param1, Menu param2)
    {
        return BrowserWebView.createActionMode(this.tab, this.callback, param1, param2);
    }

    public final void onDestroyActionMode(ActionMode param1)
    {
        BrowserWebView.handleActionModeDestroy(this.tab, this.callback, param1);
    }

    public final boolean onPrepareActionMode(ActionMode param1, Menu param2)
    {
        boolean param1x = this.callback.onPrepareActionMode(param1, param2);
        if (param1x)
        {
            BrowserWebView.addReadMenuItem(this.tab, param2);
        }
        return param1x;
    }
}
