package component.fswebview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import easy.browser.R;

import utils.BrowserUtils;
import utils.EventBus;

/**
 * Two-handle fast scroller drawn at the right edge. A fling shows it, dragging scrolls the view, a
 * quick tap jumps to the top or bottom, and it slides away after idling.
 */
public final class FastScroller {

	/** Handle that jumps to the top. */
	static final int HANDLE_UP = 0;
	/** Handle that jumps to the bottom. */
	static final int HANDLE_DOWN = 1;

	/** The handle is hidden. */
	static final int STATE_IDLE = 1;
	/** The handle slides out of view. */
	static final int STATE_SLIDING_OUT = 2;
	/** The handle is shown. */
	static final int STATE_VISIBLE = 3;
	/** The handle is being dragged. */
	static final int STATE_DRAGGING = 4;

	FastScroller(final Context context, ScrollHost host) {
		this.host = host;

		handles = new Drawable[2];
		handles[HANDLE_UP] = ContextCompat.getDrawable(context, R.drawable.handle);
		handles[HANDLE_DOWN] = ContextCompat.getDrawable(context, R.drawable.handle);
		handles[HANDLE_UP] = BrowserUtils.scaleDrawable(context, handles[HANDLE_UP]);
		handles[HANDLE_DOWN] = BrowserUtils.scaleDrawable(context, handles[HANDLE_DOWN]);

		handleWidth = handles[HANDLE_UP].getIntrinsicWidth();
		handleHeight = handles[HANDLE_UP].getIntrinsicHeight();

		// A fling must reach 25% of the maximum fling velocity to show the handle from idle, or 5%
		// once visible. For example, a maximum of 8000 px/s gives 2000 and 400.
		maxFlingVelocity = (ViewConfiguration.get(context).getScaledMaximumFlingVelocity() * 25) / 100;

		minFlingVelocity = (ViewConfiguration.get(context).getScaledMaximumFlingVelocity() * 5) / 100;

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		handleMargin = 2;

		// Minimum touch target size of 48dp.
		minTouchSize = (int) BrowserUtils.dpToPx(48);

		gestureDetector = new GestureDetector(context, new HandleFlingListener(this));
	}

	private final Drawable[] handles;

	/** One of the handle values defined above, or -1 for no handle in use. */
	int activeHandle = -1;

	private final int handleWidth;

	private final int handleHeight;

	private final int maxFlingVelocity;

	private final int minFlingVelocity;

	/** The host view that is scrolled by the handle. */
	final ScrollHost host;
	/** The slop constant from {@link ViewConfiguration#getScaledTouchSlop()}. */
	private final int touchSlop;

	/** Distance the handle may extend past the top and bottom of the view. */
	private final int handleMargin;
	/** The tracked state. */
	private int state = STATE_IDLE;

	/** Pending delayed-hide handle. */
	final DelayedHider delayedHider = new DelayedHider(this);

	/** Alpha transition animator. */
	ValueAnimator fadeAnimator;
	/** Position transition animator. */
	ValueAnimator scrollAnimator;
	/** Transition animator used when the handle slides away. */
	ValueAnimator slideAnimator;

	/** A rectangle used to match the actively visible handle. */
	private final Rect thumbBounds = new Rect();
	/** A modifiable copy of {@link #thumbBounds} used for drawing. */
	private final Rect drawBounds = new Rect();
	/** Inflated touch region used in intercepting user taps. */
	private final Rect touchBounds = new Rect();
	/** Minimum touch target size, in pixels. */
	private final int minTouchSize;

	/** The last Y coordinate of a touch. Not to be used in dragging calculations. */
	private float lastY;
	/** The current scroll position. */
	private int scrollY;
	/** The touch's relative Y position within the handle. */
	private int dragOffset;
	/**
	 * Rectangle containing the bounds of the view, with {@link Rect#top} set to zero.
	 *
	 * @see #setViewSize(int, int)
	 */
	private final Rect viewBounds = new Rect();
	private final GestureDetector gestureDetector;

	private long downTime;
	private float downY;

	public static void invalidateHandle(FastScroller owner) {
		int left = owner.viewBounds.right - owner.handleWidth;
		int top = owner.viewBounds.top;
		int right = owner.viewBounds.right;
		int bottom = owner.viewBounds.bottom;
		owner.host.invalidateRegion(left, top, right, bottom);
	}

	static void slideOutHandle(FastScroller owner) {
		owner.setState(STATE_SLIDING_OUT);
		owner.slideAnimator = ValueAnimator.ofFloat(0f, 1f);
		owner.slideAnimator.setDuration(400);
		owner.slideAnimator.addUpdateListener(new HandleUpdateListener(owner));
		owner.slideAnimator.addListener(new SlideEndListener(owner));
		owner.slideAnimator.start();
	}

	static boolean handleFling(FastScroller owner, float velocity) {
		boolean dragging = owner.state == STATE_DRAGGING;
		// For example, a threshold of 2000 px/s needs more than about 667 px/s here.
		boolean fastEnough = Math.abs(velocity) > owner.maxFlingVelocity / 3f;
		if (dragging && fastEnough) {
			// A negative (upward) velocity scrolls to the top.
			owner.animateScrollTo(velocity > 0 == false);
			return true;
		}
		return false;
	}

	/**
	 * Animate the scroll to the top or bottom within 200ms.
	 *
	 * @param top true for top; false for bottom
	 */
	private void animateScrollTo(boolean top) {
		int target = top ? 0 : host.getScrollRange();
		scrollAnimator = ValueAnimator.ofInt(((ViewScrollHost) host).webView2.getScrollY(), target);
		scrollAnimator.setDuration(200);
		scrollAnimator.addUpdateListener(new ScrollUpdateListener(this));
		scrollAnimator.addListener(new HideEndListener(this));
		scrollAnimator.start();
	}

	final void setState(int newState) {
		// The state is stored before the zero check, so a zero still ends up stored.
		state = newState;
		if (newState == 0) {
			throw new NullPointerException();
		}
		switch (newState) {
			case STATE_IDLE:
			case STATE_SLIDING_OUT:
				EventBus.post(new ScrollerStateEvent());
				break;
			case STATE_VISIBLE:
			case STATE_DRAGGING:
				EventBus.post(new ScrollerStateEvent());
				break;
		}
	}

	private void updateHandleBounds() {
		float progress = (float) scrollY / host.getScrollRange();
		Rect v = viewBounds;

		Rect t = thumbBounds;

		t.left = v.right - handleWidth;
		t.right = v.right;

		// The handle top moves linearly from v.top - margin to v.bottom - handleHeight + margin.
		// For example, with bounds 0..1000, a handle of 100 and a margin of 2, progress 0.5 gives
		// -2 + 904*0.5 = 450.
		int top = v.top - handleMargin + (int)
					((v.bottom - handleHeight + handleMargin - (v.top - handleMargin)) * progress);
		t.top = top;
		t.bottom = t.top + handleHeight;
	}

	/**
	 * Draws the active handle, offset by the given scroll position.
	 *
	 * @param canvas the canvas to draw on
	 */
	public final void draw(Canvas canvas, int scrollX, int scrollY) {
		// Nothing is drawn until a fling or drag picks a handle.
		Drawable curHandle = activeHandle == -1 ? null : handles[activeHandle];
		if (curHandle == null) return;
		Rect bounds = drawBounds;
		if (state != STATE_IDLE) {
			Rect t = thumbBounds;

			if (state == STATE_VISIBLE || state == STATE_DRAGGING) {
				final int newPos;
				newPos = ((ViewScrollHost) host).webView2.getScrollY();

				// Follows the web view's actual scroll, so the handle tracks content scrolled by
				// other means.
				this.scrollY = newPos;
				int oldTop = t.top;
				updateHandleBounds();
				int newTop = t.top;

				if (oldTop != newTop) {
					if (state == STATE_DRAGGING) {
						// Keeps the finger at the same spot on the handle when the handle moves
						// underneath it.
						dragOffset = oldTop - newTop + dragOffset;
					} else {
						// Movement caused by scrolling restarts a pending hide countdown.
						delayedHider.runIfPending();
					}
				}
			}

			bounds.set(t);

			if (state == STATE_SLIDING_OUT) {
				// Moves right by a share of the handle width and is fully off the edge at fraction
				// 1.
				int deltaX = (int) (handleWidth  * slideAnimator.getAnimatedFraction());
				bounds.offset(deltaX, 0);
			}

			// Keeps invalidating so every fade frame is drawn.
			if (fadeAnimator != null && fadeAnimator.isRunning()) {
				int l = viewBounds.right - handleWidth;
				host.invalidateRegion(l, viewBounds.top, viewBounds.right, viewBounds.bottom);
			}
		}
		// Moves into scrolled canvas coordinates so the handle stays fixed on screen.
		bounds.offset(scrollX, scrollY);

		curHandle.setBounds(bounds);
		curHandle.setAlpha(getAlpha());
		curHandle.draw(canvas);
	}

	public final int getAlpha() {
		if (fadeAnimator != null) {
			return (Integer) fadeAnimator.getAnimatedValue();
		} else {
			// With no fade running, alpha is all or nothing.
			return state == STATE_IDLE ? 0 : 255;
		}
	}

	/**
	 * Animate as a fling
	 *
	 * @param velocity The velocity
	 */
	public final void onFling(float velocity) {
		// Counts whole screens of scrollable range. For example, a range of 5000 over a height of
		// 1000 gives 5, and at least 3 are needed to show from idle.
		int screens = host.getScrollRange() / viewBounds.height();

		final boolean visible = state == STATE_VISIBLE;
		final int	  trigger	  = visible ? minFlingVelocity : maxFlingVelocity;
		if (Math.abs(velocity) < trigger) return;
		if (visible || screens >= 3) {

			// A cancelled slide-out does not reset the state to idle, so the handle stays.
			if (slideAnimator != null) {
				slideAnimator.cancel();
			}

			if (state == STATE_IDLE) {
				fadeAnimator = ValueAnimator.ofInt(0, 255);
				fadeAnimator.setDuration(250);
				fadeAnimator.addListener(new FadeEndListener(this));
				fadeAnimator.start();
				int l = viewBounds.right - handleWidth;
				host.invalidateRegion(l, viewBounds.top, viewBounds.right,
									  viewBounds.bottom);
			}

			setState(STATE_VISIBLE);
			// A positive velocityY selects HANDLE_UP and any other value selects HANDLE_DOWN.
			activeHandle = velocity > 0 == false ? HANDLE_DOWN : HANDLE_UP;
			delayedHider.schedule(true);
		}
	}
	
	public final boolean onTouchEvent(MotionEvent ev) {
		// A hidden or sliding handle never consumes touches.
		if (state == STATE_SLIDING_OUT || state == STATE_IDLE) return false;
		if (gestureDetector.onTouchEvent(ev)) return true;

		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}

		delayedHider.clearPending();

		Rect touch = touchBounds;
		touch.set(thumbBounds);

		// Enlarge the touch area to at least the minimum touch size.
		touch.inset(Math.min((handleWidth - minTouchSize) / 2, 0),
					Math.min((handleHeight - minTouchSize) / 2, 0)
					);

		int action = ev.getAction();
		
		final ScrollHost host = this.host;

		if (action == MotionEvent.ACTION_DOWN &&
			touch.contains((int) ev.getX(), (int) ev.getY())) {
			delayedHider.cancelCallbacks();
			// Stops any web view fling so it does not fight the drag.
			host.webView.flingScroll(0, 0);
			setState(STATE_DRAGGING);
			lastY = ev.getY();
			// The finger's offset within the handle, kept for the whole drag.
			dragOffset = (int) ev.getY() - thumbBounds.top;
			downY = ev.getY();
			downTime = System.currentTimeMillis();
			return true;
		}

		if (state != STATE_DRAGGING) return false;
		
		final boolean cancel = ev.getAction() == MotionEvent.ACTION_CANCEL;

		if (action == MotionEvent.ACTION_UP || cancel) {
			if (!cancel) {
				final float y = ev.getY();
				// A tap is a release within 500 ms that moved less than the touch slop.
				final boolean quickTap = System.currentTimeMillis() - downTime < 500 &&
								   Math.abs(downY - y) < touchSlop;
				if (quickTap) { // a tap on the handle jumps to the top or bottom
					animateScrollTo(activeHandle == HANDLE_UP);
					return true;
				}
			}

			setState(STATE_VISIBLE);
			delayedHider.schedule(false);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float deltaY = lastY - ev.getY();
			if (Math.abs(deltaY) >= touchSlop) {
				activeHandle = deltaY > 0 ? HANDLE_UP : HANDLE_DOWN;
				lastY = ev.getY();
				// Once the finger moves past the slop the release can no longer count as a tap,
				// and the handle follows the latest direction.
				downTime = 0;
			}

			int newLoc = (int) ev.getY() - dragOffset;
			final int minOffset = viewBounds.top - handleMargin;
			final int maxOffset = viewBounds.bottom - handleHeight - minOffset;
			// Maps the handle top onto the scroll range. For example, with bounds 0..1000, a
			// handle of 100 and a margin of 2, newLoc 449 gives 451*range/902, which is half the
			// range.
			int newPos = (newLoc - minOffset) * host.getScrollRange() / maxOffset;
			final int maxPos = host.getScrollRange();

			newPos = newPos < 0 ? 0 : 
				newPos > maxPos ? maxPos : newPos;
			this.scrollY = newPos;

			// At either end the drag offset is re-anchored, so reversing direction moves the
			// handle at once.
			if (newPos == 0) {
				dragOffset = (int) ev.getY() - (viewBounds.top - handleMargin);
			} else if (newPos == host.getScrollRange()) {
				dragOffset = (int) ev.getY() - (viewBounds.bottom - handleHeight + handleMargin);
			}

			updateHandleBounds();

			((ViewScrollHost) host).webView.scrollTo(
				((ViewScrollHost) host).webView.getScrollX(), this.scrollY);
			// Keeps the handle from hiding while the finger is moving.
			delayedHider.cancelCallbacks();
		}
		return true;
	}

	/**
	 * h already includes the view's top offset, as passed by FSWebView.
	 */
	public final void setViewSize(int w, int h) {
		viewBounds.set(0, 0, w, h);
	}
}
