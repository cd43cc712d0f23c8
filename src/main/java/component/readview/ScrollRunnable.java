/*
 * Scrolls the owning client's web view to a saved point when run. ReadingViewClient posts it after
 * a page finishes loading.
 */
package component.readview;

import android.graphics.Point;

public final class ScrollRunnable implements Runnable {
    public final ReadingViewClient owner;
    public final Point point;

    public ScrollRunnable(ReadingViewClient owner, Point point) {
        this.owner = owner;
        this.point = point;
    }

    @Override
    public final void run() {
        owner.webView.scrollTo(point.x, point.y);
    }
}
