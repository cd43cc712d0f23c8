/*
 * Thread named "Browser download" that hands one prepared DownloadManager request to the system
 * download service off the calling thread. The id returned by enqueue is discarded.
 */
package utils;

import android.app.DownloadManager;

final class DownloadThread extends Thread {
    final DownloadManager downloadManager;
    final DownloadManager.Request request;

    DownloadThread(DownloadManager manager, DownloadManager.Request request) {
        super("Browser download");
        downloadManager = manager;
        this.request = request;
    }

    @Override
    public final void run() {
        downloadManager.enqueue(request);
    }
}
