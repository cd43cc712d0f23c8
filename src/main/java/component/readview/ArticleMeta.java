package component.readview;

/**
 * Immutable holder of the page links: the previous and next page URLs and labels.
 */
final class ArticleMeta {
    final String prevUrl;
    final String prevTitle;
    final String nextUrl;
    final String nextTitle;

    ArticleMeta(final String prevUrl, final String prevTitle, final String nextUrl, final String nextTitle) {
        this.prevUrl = prevUrl;
        this.prevTitle = prevTitle;
        this.nextUrl = nextUrl;
        this.nextTitle = nextTitle;
    }
}
