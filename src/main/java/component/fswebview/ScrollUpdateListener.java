/*
 * Scrolls the web view vertically to each value of the scroller's scroll animator, keeping the
 * horizontal position, to animate a jump to the top or bottom.
 */
package component.fswebview;

import android.animation.ValueAnimator;

final class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	final FastScroller owner;
	
	ScrollUpdateListener(FastScroller owner) {
		this.owner = owner;
	}
	
	@Override public final void onAnimationUpdate(ValueAnimator animator) {
		final ViewScrollHost host = (ViewScrollHost) owner.host;
		int		newY = (Integer) owner.scrollAnimator.getAnimatedValue();
		
		host.webView.scrollTo(host.webView.getScrollX(), newY);
	}
	
}
