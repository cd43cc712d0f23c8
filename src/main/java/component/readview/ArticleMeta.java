package component.readview;

/**
 * Immutable holder of the page links: title and content are the previous page URL and label, date
 * and source the next page URL and label.
 */
final class ArticleMeta {
    final String title;
    final String content;
    final String date;
    final String source;

    ArticleMeta(final String title, final String content, final String date, final String source) {
        this.title = title;
        this.content = content;
        this.date = date;
        this.source = source;
    }
}
