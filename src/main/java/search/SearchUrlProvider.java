/*
 * Copies the engine's pattern at construction and puts the encoded query in place of every %s.
 */
package search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds an engine's search URL for a query.
 */
public final class SearchUrlProvider implements SearchProvider {
    private final String urlPattern;

    SearchUrlProvider(SearchEngineInfo engine) {
        this.urlPattern = engine.urlPattern;
    }

    public String getSearchUrl(String query) {
        try {
            // The query is trimmed, then form-encoded as UTF-8, so " red fox " becomes red+fox and
            // q=%s gives q=red+fox.
            return urlPattern.replace("%s", URLEncoder.encode(query.trim(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this raw, untrimmed fallback is not reached in
            // practice.
            return urlPattern.replace("%s", query);
        }
    }

    @Override
    public String buildUrl(String query) {
        return getSearchUrl(query);
    }
}
