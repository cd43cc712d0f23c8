/*
 * Gesture callbacks for a BrowserWebView's detector. Scrolls go to the browser's onVerticalScroll.
 * Down, double-tap and confirmed single-tap events are claimed by returning true and otherwise
 * ignored.
 */
package app.webview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BrowserWebView webView;

    ScrollGestureListener(BrowserWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Scroll distances go to onVerticalScroll, and every gesture is consumed.
     */
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The distances are passed on as the detector reports them, positive when the finger moves
        // left or up. The third argument is always false on this path.
        this.webView.browser.onVerticalScroll(distanceX, distanceY, false);
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return true;
    }
}
