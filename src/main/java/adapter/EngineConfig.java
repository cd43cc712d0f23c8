/*
 * Maps the saved search-engine choice to a name from R.array.search_engines. The lookup happens on
 * each call, so a new choice takes effect on the next read.
 */
package adapter;

import android.content.SharedPreferences;

import app.browser.listeners.StoreKey;

import easy.browser.R;

import main.EasyApp;

/**
 * The chosen engine, kept as EasyBrowser.setSearchEngine writes it: prefs key "search_engine"
 * holds the index in R.array.search_engines plus one, 0 meaning none chosen (the first engine).
 */
public final class EngineConfig {
    private static final SharedPreferences prefs = EasyApp.getPrefs(StoreKey.SEARCH_ENGINE);

    private EngineConfig() {
    }

    public static String currentId() {
        String[] names = EasyApp.getAppResources().getStringArray(R.array.search_engines);
        int index = prefs.getInt("search_engine", 0) - 1;
        // The stored value minus one is the index. For example, 0 (unset) gives -1, and 7 with
        // five names is out of range; both fall back to names[0].
        return names[index >= 0 && index < names.length ? index : 0];
    }
}
