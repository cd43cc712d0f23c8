/*
 * Delegates to SearchEngines.getUrlProvider, so an unknown engine name gives null here as well.
 */
package search;

import android.content.Context;

/**
 * EasyBrowser's name for the engine lookup; the registry is SearchEngines.
 */
public final class SearchProviders {
    private SearchProviders() {
    }

    public static SearchProvider forEngine(Context context, String name) {
        return SearchEngines.getUrlProvider(context, name);
    }
}
