/*
 * A Runnable that, for kind 1, passes the stored drawable resource to ToolBar.setRefreshIcon on
 * the given toolbar; any other kind does nothing. Posting it lets code off the UI thread change
 * the icon.
 */
package tasks;

import component.ToolBar;

/**
 * Sets a toolbar icon on the UI thread; kind 1 is the refresh/stop button, the only kind used.
 */
public final class SetToolBarIcon implements Runnable {
    private final int drawableRes;
    private final int kind;
    private final ToolBar toolBar;

    public SetToolBarIcon(int drawableRes, int kind, ToolBar toolBar) {
        this.drawableRes = drawableRes;
        this.kind = kind;
        this.toolBar = toolBar;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ToolBar.setRefreshIcon(toolBar, drawableRes);
        }
    }
}
