/*
 * A web view that draws a FastScroller handle over its content and sends touches to it first.
 * Touches are shifted by the view's top before the scroller sees them. Flings reach the scroller
 * through a gesture listener. Scroll and over-scroll callbacks go to the listener, which must be
 * an EasyBrowser.
 */
package component.fswebview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import welvevik.NestedScrollWebView;
import main.EasyBrowser;

public class FSWebView extends NestedScrollWebView implements View.OnTouchListener {
	private int topOffset;
	private final Point overScrollRange = new Point();
	protected final FastScroller fastScroller;
	private ScrollListener scrollListener;
	private GestureDetector gestureDetector;
	
	public FSWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context);
		// ViewScrollHost gives the scroller the scroll range and lets it invalidate and scroll
		// this view.
		fastScroller = new FastScroller(context, new ViewScrollHost(this));
		gestureDetector = new GestureDetector(context, new FSWebViewGestureListener(this));
	}
	
	// Overridden so ViewScrollHost, in this package, can read the scroll measures.
	@Override protected int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	
	@Override protected int computeVerticalScrollExtent() {
		return super.computeVerticalScrollExtent();
	}
	
	@Override protected final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		int scrollX = getScrollX();
		// Subtracting getTop() mirrors the top offset added to touch events, so the handle is
		// drawn where it is hit-tested.
		int scrollY = getScrollY() - getTop();
		
		fastScroller.draw(canvas, scrollX, scrollY);
	}
	
	@Keep
	@Override
	protected void onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar,
										   int l, int t, int r, int b) {
		// The stock scrollbar fades out as the handle fades in. Handle alpha 255 makes newAlpha 0
		// and skips drawing; handle alpha 0 with bar alpha 200 gives 255*200/255 = 200.
		int newAlpha = 255 - fastScroller.getAlpha();
		int oldAlpha = scrollBar.getAlpha();
		newAlpha = newAlpha * oldAlpha / 255;
		if (newAlpha > 0) {
			scrollBar.setAlpha(newAlpha);
			scrollBar.setBounds(l, t, r, b);
			
			scrollBar.draw(canvas);
			// Restores the drawable's own alpha so the framework's scrollbar fade keeps its value.
			scrollBar.setAlpha(oldAlpha);
		}
	}
	
	@Override protected final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// overScrollRange holds the ranges from the latest overScrollBy call. Clamping to them
		// drops any overscroll, so content never moves past either edge. A range of zero or less
		// clamps only at 0.
		Point range = overScrollRange;
		if (range.x > 0) {
			scrollX = Math.min(range.x, Math.max(0, scrollX));
		} else {
			scrollX = Math.max(0, scrollX);
		}
		
		if (range.y > 0) {
			scrollY = Math.min(range.y, Math.max(0, scrollY));
		} else {
			scrollY = Math.max(0, scrollY);
		}
		
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	
	@Override
	protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if (scrollListener != null) {
			// The cast requires the listener to be an EasyBrowser; any other ScrollListener throws
			// ClassCastException here.
			EasyBrowser easyBrowser = ((EasyBrowser) this.scrollListener);
			easyBrowser.saveScrollPosition(l, t);
		}
		
	}
	
	@Override protected final void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		
		// The height passed includes getTop(), matching the top offset added to touches and
		// removed when drawing.
		int verticalOffset = getTop() + h;
		fastScroller.setViewSize(w, verticalOffset);
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch handling to onTouchEvent.
		return false;
	}
	
	@Override @SuppressWarnings("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The offset is captured once per gesture at ACTION_DOWN, so a layout move during
				// the gesture does not shift coordinates mid-drag.
				topOffset = getTop();
			}
			
			// Adjust y coordinates to make touchable space match the bounds.
			event.offsetLocation(0, topOffset);
			
			// When the scroller takes the event, the gesture detector and web view never see it.
			// The finally block still restores the coordinates before returning.
			if (fastScroller.onTouchEvent(event)) {
				return true;
			}
			
		} finally {
			// Restore the touch coordinates.
			event.offsetLocation(0, -topOffset);
		}
		
		// Flings detected here reach FastScroller.onFling through FSWebViewGestureListener.
		gestureDetector.onTouchEvent(event);
		
		super.onTouchEvent(event);
		// Reports the event as handled whatever super returned.
		return true;
	}
	
	@Override
	protected final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
										 int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
										 boolean isTouchEvent) {
		
		// Passes the vertical delta and current scroll to the listener before the ranges are
		// recorded for onOverScrolled.
		if (scrollListener != null) ((EasyBrowser) this.scrollListener).updateRefreshEnabled(deltaY, scrollY);
		
		overScrollRange.x = scrollRangeX;
		overScrollRange.y = scrollRangeY;
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
								  scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
	
	public final void setScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}
}
