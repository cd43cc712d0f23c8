/*
 * Posted after a seek; when run, it refreshes the media session of the owning callback's
 * notification service.
 */
package app.browser.listeners;

public final class SessionUpdateRunnable implements Runnable {
    public final MediaSessionCallback owner;

    public SessionUpdateRunnable(MediaSessionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MediaNotificationManager.refreshSession(owner.service);
    }
}
