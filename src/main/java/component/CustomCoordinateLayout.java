/*
 * A coordinator layout that is also a nested-scrolling child, so it can forward nested scroll and
 * fling events to its own parent. Each child-side call goes to a NestedScrollingChildHelper using
 * the touch scroll type. Nested scrolling is switched on once inflation finishes. As a parent, the
 * layout drops small upward pre-scrolls below a pixel threshold read from a layout attribute.
 */
package component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import styleable.StyleableAttrs;

public class CustomCoordinateLayout extends CoordinatorLayout implements NestedScrollingChild {

    /**
     * All child-side nested scrolling state lives in this helper. The dispatch, start and stop
     * methods below route through it, so they agree on the same parent.
     */
    private final NestedScrollingChildHelper nestedScrollingHelper = new NestedScrollingChildHelper(this);
    private int scrollThreshold;

    public CustomCoordinateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.customCoordinateLayout);
        int val = styledAttrs.getDimensionPixelSize(0, 0);
        styledAttrs.recycle();
        // Clamped at 0. A threshold of 0 turns the filtering in onNestedPreScroll off.
        this.scrollThreshold = Math.max(0, val);
    }

    public CustomCoordinateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.customCoordinateLayout);
        int val = styledAttrs.getDimensionPixelSize(0, 0);
        styledAttrs.recycle();
        this.scrollThreshold = Math.max(0, val);
    }

    @Override
    public final boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    @Override
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public final boolean hasNestedScrollingParent() {
        return this.nestedScrollingHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final boolean isNestedScrollingEnabled() {
        return this.nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Enabling this once inflation finishes lets the helper find a nested scrolling parent and
        // dispatch to it.
        setNestedScrollingEnabled(true);
    }

    @Override
    public final boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // The legacy three-argument call is routed to the typed overload with TYPE_TOUCH, so both
        // entry points behave the same.
        return onStartNestedScroll(child, target, nestedScrollAxes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        //Ignore small upward scrolls below the threshold
        if (this.scrollThreshold > 0 && dy < 0 && dy > -this.scrollThreshold) {
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    @Override
    public final void setNestedScrollingEnabled(boolean enabled) {
        this.nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public final boolean startNestedScroll(int axes) {
        return this.nestedScrollingHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final void stopNestedScroll() {
        this.nestedScrollingHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }
}
