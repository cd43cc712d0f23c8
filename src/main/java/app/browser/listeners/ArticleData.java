/*
 * An immutable holder filled once by its constructor. id always equals url, and author copies text
 * with null replaced by an empty string, so author is never null even when text is.
 */
package app.browser.listeners;

/**
 * A parsed article: the page URL (also its id), the reader HTML, the plain text (shown as the
 * author line of the media notification), the charset, the previous/next page links and the title.
 */
public final class ArticleData {
    public final String url;
    public final String id;
    public final String html;
    public final String text;
    public final String author;
    public final String charset;
    public final String prevUrl;
    public final String nextUrl;
    public final String title;

    /**
     * There is no id or author parameter; both are derived from url and text.
     */
    public ArticleData(String url, String html, String text, String charset, String prevUrl, String nextUrl, String title) {
        this.url = url;
        this.id = url;
        this.html = html;
        this.text = text;
        this.author = text == null ? "" : text;
        this.charset = charset;
        this.prevUrl = prevUrl;
        this.nextUrl = nextUrl;
        this.title = title;
    }
}
