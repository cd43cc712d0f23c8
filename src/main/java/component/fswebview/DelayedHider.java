/*
 * Posts itself to a handler so the fast-scroll handle slides out 600 ms after the last schedule
 * call. Each schedule call first cancels the earlier post, so repeated calls restart the delay.
 */
package component.fswebview;

import utils.HandlerUtils;

final class DelayedHider implements Runnable {

	/** Delay in milliseconds before the handle is hidden. */
	private static final long HIDE_DELAY = 600L;

	DelayedHider(FastScroller owner) {
		this.owner = owner;
	}

	private boolean postedCallback;
	private boolean hideWhenIdle;
	final FastScroller owner;

	final void clearPending() {
		hideWhenIdle = false;
	}

	final void runIfPending() {
		// Only a post made with hide=true is restarted, which pushes the hide another 600 ms out
		// while the handle keeps moving.
		if (postedCallback && hideWhenIdle) {
			cancelCallbacks();

			schedule(true);
		}
	}

	public final void schedule(boolean hide) {
		cancelCallbacks();

		hideWhenIdle = hide;
		postedCallback = true;

		HandlerUtils.postDelayed(this, HIDE_DELAY);
	}

	final void cancelCallbacks() {
		hideWhenIdle = false;
		if (postedCallback) {
			postedCallback = false;
			HandlerUtils.removeCallbacks(this);
		}
	}

	@Override
	public final void run() {
		// Both flags are cleared before the slide-out, so a later runIfPending finds nothing
		// pending.
		postedCallback = false;
		hideWhenIdle = false;
		FastScroller.slideOutHandle(owner);
	}
}
