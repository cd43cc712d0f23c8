/*
 * Ends the handle's slide-out: a finished slide hides the handle and sets the idle state, while a
 * cancel only drops the animator.
 */
package component.fswebview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SlideEndListener extends AnimatorListenerAdapter {
	
	SlideEndListener(FastScroller owner) {
		super();
		this.owner = owner;
	}
	
	final FastScroller owner;
	
	@Override public final void onAnimationCancel(Animator animator) {
		owner.slideAnimator = null;
	}
	
	@Override public final void onAnimationEnd(Animator animator) {
		// Cancel runs first and nulls the field, so an end after cancel skips this reset.
		if (owner.slideAnimator != null) {
			owner.slideAnimator = null;
			owner.activeHandle = -1;
			owner.setState(FastScroller.STATE_IDLE);
		}
	}
	
}
