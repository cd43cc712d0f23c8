package app.webview;

import android.webkit.JavascriptInterface;

import main.EasyApp;

import utils.BrowserUtils2;

final class JsFeedbackBridge
{
    @JavascriptInterface
    public void feedback()
    {
        BrowserUtils2.sendFeedback(EasyApp.getContext(), null, null);
    }
}
