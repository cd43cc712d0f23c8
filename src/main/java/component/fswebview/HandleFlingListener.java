/*
 * Sends flings seen by the scroller's own gesture detector to handleFling, whose result decides
 * whether the scroller consumes the touch event.
 */
package component.fswebview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HandleFlingListener extends GestureDetector.SimpleOnGestureListener {

	HandleFlingListener(FastScroller owner) {
		super();
		this.owner = owner;
	}

	final FastScroller owner;

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
		return FastScroller.handleFling(owner, velocityY);
	}
}
