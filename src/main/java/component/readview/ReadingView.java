/*
 * Displays an extracted, simplified article in a ReadingWebView and prepares that article from raw
 * page HTML. parseArticle strips refresh, noscript, script, link and viewport markup with regular
 * expressions. It then runs a ContentExtractor over the result and passes an ArticleData to the
 * callback. loadHtml records the base URL and HTML it loads, and getUrl reports that base URL
 * instead of the WebView's own.
 */
package component.readview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.browser.listeners.ArticleData;

import utils.HandlerUtils;
import utils.ResultCallback;

public class ReadingView extends ReadingWebView {
    // base url
    private String baseUrl;

    // html
    private String html;

    public ReadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs synchronously, and its single callback call happens on the calling thread. The callback
     * must be non-null when html is non-null.
     */
    public static void parseArticle(String url,
                                    final String html,
                                    final ResultCallback callback,
                                    final String baseUrl,
                                    final String charSet,
                                    final String userPrevUrl) {
        Handler handler = HandlerUtils.handler;
        String modified = html;
        if (!TextUtils.isEmpty(modified)) {
            // No ((?!<).)* run can cross a '<', so each removal stays inside one tag; a noscript
            // block ends at its own closing tag. The '.' also stops at line breaks.
            modified = modified.replaceAll("<meta http-equiv=\"refresh\"((?!<).)*(</meta>|/>)", "");
            modified = modified.replaceAll("<noscript>.*?</noscript>", "");
            // Only a bare <script> tag with no attributes, and a body containing no '<', is
            // removed; other script elements stay.
            modified = modified.replaceAll("<script>((?!<).)*</script>", "");
            modified = modified.replaceAll("<link((?!<).)*href((?!<).)*=((?!<).)*>", "");
            modified = modified.replaceAll("<meta((?!<).)*name=\"viewport\"((?!<).)*>", "");
        }
        // An empty string skips the regex removals but still goes through extraction. Only null
        // returns early, and in that case the callback is never called.
        if (modified == null) {
            return;
        }

        // extract article meta
        ContentExtractor extractor = new ContentExtractor(modified, url);

        // sanitize html
        extractor.sanitizeDocument(baseUrl);

        // get content
        String content = extractor.getContentText();

        // inject style
        extractor.injectStyle();

        // document html
        String documentHtml = extractor.getDocumentHtml();

        // Caller-supplied values take priority for the charset. For the previous URL it is the
        // reverse: the extracted URL wins, and userPrevUrl is used only when the extractor finds
        // none.
        String useCharSet = charSet == null ? extractor.getCharset() : charSet;
        String usePrevUrl = extractor.getPrevUrl() != null ? extractor.getPrevUrl() : userPrevUrl;
        ArticleData articleData = new ArticleData(url, documentHtml, content, useCharSet,
                usePrevUrl, extractor.getNextUrl(), extractor.getTitle());

        callback.onResult(articleData);
    }

    @Override
    public final void destroy() {
        this.removeAllViews();

        this.setWebViewClient(null);
        this.setWebChromeClient(null);
        this.setDownloadListener(null);

        super.destroy();
    }

    @Override
    public final String getUrl() {
        // Because this override is virtual, ReadingWebView.onScrollChanged stores scroll positions
        // under this base URL, not the WebView's loaded URL.
        return baseUrl;
    }

    public final void clearPage() {
        baseUrl = null;
        // Clearing the stored HTML makes isNewHtml return true for any later non-null HTML.
        html = null;
        loadUrl("about:blank");
    }

    public final boolean isNewHtml(final String html) {
        // html must be non-null, or equals is called on null.
        return !html.equals(this.html);
    }

    public final void loadHtml(final String baseUrl, final String html) {
        this.baseUrl = baseUrl;
        this.html = html;
        // A doctype is prepended to the stored HTML, and the content is declared as UTF-8
        // text/html loaded against the given base URL.
        loadDataWithBaseURL(baseUrl, "<!DOCTYPE HTML>" + this.html, "text/html", "UTF-8", null);
    }
}
