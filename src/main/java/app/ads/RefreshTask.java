/*
 * Runnable that makes its AdManager load each of its ad caches whenever it runs.
 */
package app.ads;

public final class RefreshTask implements Runnable {
    public final AdManager manager;

    public RefreshTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        AdManager.refreshFrom(this.manager);
    }
}
