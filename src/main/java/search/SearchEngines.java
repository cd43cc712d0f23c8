/*
 * Finds an engine by scanning the names array and, on a match, builds an info object from the
 * label and URL arrays at the same index. getUrlProvider wraps that info in a SearchUrlProvider.
 */
package search;

import android.content.Context;
import android.content.res.Resources;

import easy.browser.R;

/**
 * The engine registry: R.array.search_engines holds the names, search_engine_labels and
 * search_engine_urls the label and URL pattern at the same index.
 */
public final class SearchEngines {
    private SearchEngines() {
    }

    /**
     * Null when no engine has this name.
     */
    public static SearchEngineInfo getEngineInfo(Context context, String name) {
        Resources res = context.getResources();
        // The arrays are read again on every call; nothing is cached.
        String[] names = res.getStringArray(R.array.search_engines);
        for (int i = 0; i < names.length; i++) {
            // The first exact, case-sensitive match wins, and a null name matches nothing.
            if (names[i].equals(name)) {
                // The label and URL arrays must be at least as long as the names array, or this
                // index throws.
                return new SearchEngineInfo(name, res.getStringArray(R.array.search_engine_labels)[i],
                        res.getStringArray(R.array.search_engine_urls)[i]);
            }
        }
        return null;
    }

    /**
     * Null when no engine has this name.
     */
    public static SearchUrlProvider getUrlProvider(Context context, String name) {
        SearchEngineInfo engine = getEngineInfo(context, name);
        return engine == null ? null : new SearchUrlProvider(engine);
    }
}
