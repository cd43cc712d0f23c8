package listeners;

/**
 * Marks the activity that hosts the reading view (main.EasyBrowser).
 */
public interface BrowserListener {
}
