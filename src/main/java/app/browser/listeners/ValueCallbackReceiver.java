/*
 * WebView value callback that discards the string it receives.
 */
package app.browser.listeners;

import android.webkit.ValueCallback;

public final class ValueCallbackReceiver implements ValueCallback<String> {
    @Override
    public void onReceiveValue(String value) {}
}
