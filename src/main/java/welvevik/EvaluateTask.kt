/*
 * A Runnable bound to one tab; run turns JavaScript off in that tab's settings when kind is 2 and
 * does nothing otherwise.
 */
package welvevik

import app.webview.BrowserWebView

/**
 * Posted after a script ran on a tab whose JavaScript is off. Kind 2 turns JavaScript off again.
 */
class EvaluateTask(private val webView: BrowserWebView, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) {
            webView.settings.javaScriptEnabled = false
        }
    }
}
