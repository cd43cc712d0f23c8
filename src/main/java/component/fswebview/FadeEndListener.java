/*
 * Clears the scroller's fade animator when the fade-in ends, so getAlpha falls back to 255 or 0 by
 * state.
 */
package component.fswebview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FadeEndListener extends AnimatorListenerAdapter {
	
	FadeEndListener(FastScroller owner) {
		super();
		this.owner = owner;
	}
	
	final FastScroller owner;
	
	@Override public final void onAnimationEnd(Animator animator) {
		owner.fadeAnimator = null;
	}
	
}
