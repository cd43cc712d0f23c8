/*
 * When a fling's vertical velocity exceeds the web view's minimum, this restarts the web view's
 * scroller with a velocity capped at the maximum. It always returns false, so the gesture detector
 * never treats the fling as consumed.
 */
package welvevik

import android.view.GestureDetector
import android.view.MotionEvent

class FlingListener internal constructor(private val webView: NestedScrollWebView) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (velocityY > NestedScrollWebView.getMinFlingVelocity(webView)) {
            var minY = -NestedScrollWebView.getMaxFlingVelocity(webView)
            var maxY = velocityY.toInt()
            if (maxY > NestedScrollWebView.getMaxFlingVelocity(webView)) {
                maxY = NestedScrollWebView.getMaxFlingVelocity(webView)
            }
            // For example, with velocity 5000 and max 8000, maxY is 5000. minY starts at -8000, is
            // below 5000, and so becomes 5000, which is the velocity passed to fling.
            if (minY < maxY) {
                minY = maxY
            }
            NestedScrollWebView.getScroller(webView).abortAnimation()
            NestedScrollWebView.getScroller(webView).fling(
                0, 0,
                0, minY, Int.MIN_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MAX_VALUE)
        }
        return false
    }
}
