/*
 * A thin delegate, so code in this package applies exactly the shared net.UrlRewriter rule.
 */
package app.ads;

/**
 * The web view client's rewrite of ipfs/ipns addresses; the same rule as net.UrlRewriter.
 */
public final class UrlRewriter {
    private UrlRewriter() {
    }

    public static String rewrite(String url) {
        return net.UrlRewriter.rewrite(url);
    }
}
