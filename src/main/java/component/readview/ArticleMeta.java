package component.readview;

/**
 * Immutable holder for an extracted article's title, content, date and source.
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
