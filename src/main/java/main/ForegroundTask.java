package main;

/**
 * Posted on utils.EventBus when the read-aloud state changed, so the toolbar's play button follows.
 */
public final class ForegroundTask extends Task {
}
