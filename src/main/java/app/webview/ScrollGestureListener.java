package app.webview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BrowserWebView browser;

    ScrollGestureListener(BrowserWebView webView) {
        this.browser = webView;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Returning true from onDown keeps the detector delivering the later scroll events.
     */
    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Scroll distances go to onVerticalScroll, and every gesture is consumed.
     */
    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        this.browser.browser.onVerticalScroll(f, f2, false);
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return true;
    }
}
