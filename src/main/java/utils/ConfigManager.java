/*
 * One instance, created when the class loads, is handed to every caller by getInstance; refresh
 * has an empty body.
 */
package utils;

/**
 * The app's shared settings holder; nothing in it is kept outside the app, so a refresh has
 * nothing to fetch.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
    }
}
