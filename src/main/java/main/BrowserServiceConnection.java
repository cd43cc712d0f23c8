/*
 * Stores LiveService's binder on the EasyBrowser given at construction while the binding is up,
 * and clears it when the service's process goes away, so code reading clipboardBinder must allow
 * null.
 */
package main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The binding to LiveService: the activity keeps its binder as clipboardBinder, which turns
 * the clipboard URL offer on while the activity is paused.
 */
public final class BrowserServiceConnection implements ServiceConnection {
    final EasyBrowser browser;

    BrowserServiceConnection(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of any other type, such as a remote proxy, is ignored and leaves the field as
        // it was.
        if (service instanceof ClipboardBinder) {
            browser.clipboardBinder = (ClipboardBinder) service;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        browser.clipboardBinder = null;
    }
}
