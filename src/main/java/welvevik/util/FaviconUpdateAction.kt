/*
 * Runs a script in the page that collects icon links, then hands the result, with the page URL and
 * hostname, to FaviconCache.
 */
package welvevik.util

import android.net.Uri
import android.webkit.WebView

internal fun faviconUpdateAction(view: WebView) {
    val pageUrl = view.url.orEmpty()
    // A URL without a host uses the whole URL as the hostname, and a null URL becomes an empty
    // string.
    val hostname = Uri.parse(pageUrl).host ?: pageUrl

    // rel must equal one of the four values exactly. elem.href is the resolved absolute URL, and
    // sizes is copied only when present. The callback receives the array as a JSON string.
    view.evaluateJavascript(
        """
    (function() {
        var favicons = [];
        var nodeList = document.getElementsByTagName("link");
        for (var i = 0; i < nodeList.length; i++) {
            if((nodeList[i].getAttribute("rel") == "icon"
                    || nodeList[i].getAttribute("rel") == "apple-touch-icon"
                    || nodeList[i].getAttribute("rel") == "apple-touch-icon-precomposed"
                    || nodeList[i].getAttribute("rel") == "shortcut icon")
                    && nodeList[i].hasAttribute("href")) {
                const elem = nodeList[i];
                const entry = { url: elem.href }
                if (elem.hasAttribute("sizes"))
                    entry["sizes"] = elem.getAttribute("sizes");
                favicons.push(entry);
            }
        }
        return favicons;
    })()"""
    ) { map ->
        FaviconCache.cacheFavicon(pageUrl, hostname, map)
    }
}
