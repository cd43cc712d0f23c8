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

    ActionModeCallback2Wrapper(BrowserWebView param1, ActionMode.Callback param2)
    {
        super();
        this.tab = param1;
        this.callback = param2;
    }

    public final boolean onActionItemClicked(ActionMode param1, MenuItem param2)
    {
        return BrowserWebView.handleActionItem(this.tab, callback, param1, param2);
    }


    public final boolean onCreateActionMode(ActionMode param1, Menu param2)
    {
        return BrowserWebView.createActionMode(tab, callback, param1, param2);
    }

    public final void onDestroyActionMode(ActionMode param1)
    {
        BrowserWebView.handleActionModeDestroy(this.tab, this.callback, param1);
    }

    public final void onGetContentRect(ActionMode param1, View param2, Rect param3)
    {
        ((ActionMode.Callback2)callback).onGetContentRect(param1, param2, param3);
    }

    public final boolean onPrepareActionMode(ActionMode param1, Menu param2)
    {
        boolean param1x = callback.onPrepareActionMode(param1, param2);
        if (param1x)
        {
            BrowserWebView.addReadMenuItem(this.tab, param2);
        }
        return param1x;
    }
}
