/*
 * Runnable that asks the ConfigManager singleton to refresh each time it runs.
 */
package utils;

public final class ConfigRefreshTask implements Runnable {
    @Override
    public final void run() {
        ConfigManager configManager = ConfigManager.getInstance();
        configManager.refresh();
    }
}
