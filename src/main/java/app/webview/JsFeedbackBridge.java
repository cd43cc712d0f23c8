/*
 * Lets page JavaScript call feedback(), which opens the app's feedback flow with both extra
 * arguments null.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import main.EasyApp;

import utils.AppUtils;

final class JsFeedbackBridge
{
    @JavascriptInterface
    public void feedback()
    {
        AppUtils.sendFeedback(EasyApp.getContext(), null, null);
    }
}
