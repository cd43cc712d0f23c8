/*
 * Repaints the handle's column on each frame of the slide-out animation, so draw can shift the
 * handle further right.
 */
package component.fswebview;

import android.animation.ValueAnimator;

public final class HandleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	public HandleUpdateListener(FastScroller owner) {
		this.owner = owner;
	}

	public final FastScroller owner;

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		FastScroller.invalidateHandle(owner);
	}

}
