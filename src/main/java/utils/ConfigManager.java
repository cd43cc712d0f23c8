package utils;

/**
 * The app's shared settings holder; nothing in it is kept outside the app, so a refresh only
 * marks the time it ran.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private long refreshedAt;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void refresh() {
        refreshedAt = System.currentTimeMillis();
    }
}
