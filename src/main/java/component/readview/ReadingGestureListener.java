/*
 * Feeds touch gestures from a ReadingWebView to the browser. Only scrolls act: their distances go
 * to EasyBrowser.onVerticalScroll with a true flag. Double taps, downs and confirmed single taps
 * are consumed with no effect.
 */
package component.readview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import main.EasyBrowser;

final class ReadingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ReadingWebView webView;

    ReadingGestureListener(final ReadingWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        // GestureDetector stops tracking a gesture whose down event is not consumed, so returning
        // true here is what lets onScroll be reported later.
        return true;
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
                                  final float distanceY) {
        if (webView.listener != null) {
            ((EasyBrowser) webView.listener).onVerticalScroll(distanceX, distanceY, true);
        }

        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent e) {
        return true;
    }
}
