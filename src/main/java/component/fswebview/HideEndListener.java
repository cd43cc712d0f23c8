/*
 * After an animated jump to the top or bottom ends, marks the handle visible and restarts the
 * delayed hide.
 */
package component.fswebview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class HideEndListener extends AnimatorListenerAdapter {

	HideEndListener(FastScroller owner) {
		super();
		this.owner = owner;
	}

	final FastScroller owner;

	@Override
	public final void onAnimationEnd(Animator animator) {
		owner.setState(FastScroller.STATE_VISIBLE);
		owner.delayedHider.schedule(false);
		owner.scrollAnimator = null;
	}
}
