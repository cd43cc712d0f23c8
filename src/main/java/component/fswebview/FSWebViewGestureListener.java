/*
 * Passes flings detected on the web view to the fast scroller when they are mainly vertical,
 * without ever consuming the event.
 */
package component.fswebview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FSWebViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final FSWebView webView;
	
	FSWebViewGestureListener(FSWebView webView) {
		this.webView = webView;
	}
	
	@Override public final boolean onFling(MotionEvent e1, MotionEvent e2,
										   float velocityX, float velocityY) {
		// Horizontal flings are ignored: velocityX 3000 with velocityY 1000 does nothing. Only the
		// Y velocity is passed on.
		if (Math.abs(velocityY) > Math.abs(velocityX)) {
			webView.fastScroller.onFling(velocityY);
		}
		return false;
	}
	
	@Override public final boolean onScroll(MotionEvent originalMotionEvent,
											MotionEvent currentMotionEvent,
											float distanceX, float distanceY) {
		return super.onScroll(originalMotionEvent, currentMotionEvent, distanceX, distanceY);
	}
}
