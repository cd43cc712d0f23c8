/*
 * Turns a web view into a nested scrolling child. Touch events are copied, shifted by how far the
 * parent has moved this view during the gesture, and fed to both the base view and a gesture
 * detector. Once a drag passes touch slop it locks to one axis. Each move then offers the distance
 * to the parent first (pre-scroll), lets the page scroll, and reports what was and wasn't
 * consumed. Per-gesture state is reset on ACTION_DOWN and cleared on up or cancel, and the
 * companion hands the fling limits and scroller built in init to other code.
 */
package welvevik

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import kotlin.math.absoluteValue

@SuppressLint("ViewConstructor")
internal open class NestedScrollWebView(context: Context) : CBWebView(context), NestedScrollingChild {

    /**
     * Always true, so crossing touch slop always asks ancestors to stop intercepting this gesture.
     */
    private val requestParentIntercept = true

    private val gestureDetector: GestureDetector

    // Nested scroll support.
    private val nestedScrollHelper: NestedScrollingChildHelper
    /**
     * Reused out-arrays for the helper: lastScrolled receives the x/y the parent consumed, and
     * mScrollOffset receives how far this view moved in its window during a dispatch.
     */
    private val lastScrolled = IntArray(2)
    private val mScrollOffset = IntArray(2)

    // Internal information about the current touch sequence.
    private var lastTouchX = 0
    private var lastTouchY = 0
    /**
     * Sum of the window offsets reported by the parent during the current gesture. It is added to
     * each copied event so coordinates stay in one frame while the view itself moves.
     */
    private var nestedOffsetX = 0
    private var nestedOffsetY = 0
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    /**
     * Set on ACTION_DOWN and cleared only when onOverScrolled reports a clamped vertical scroll;
     * until then it keeps hasScrollOffset true.
     */
    private var inTouchScroll = false
    private var horizontalDragging = false
    /**
     * At most one axis is set per gesture, and both are cleared in the final branch of
     * onTouchEvent.
     */
    private var verticalDragging = false
    private val touchSlop: Int
    /**
     * Number of pointers down beyond the first; while it is above zero, moves bypass nested
     * dispatch.
     */
    private var pointerCount = 0
    private val minFlingVelocity: Int
    private val maxFlingVelocity: Int
    private val scroller: OverScroller

    // Handles webview scrolled.
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // A running scroller animation is stopped once the page reaches the top (t == 0);
        // computeScrollOffset first advances it to the current time.
        if (!scroller.isFinished && t == 0) {
            scroller.computeScrollOffset()
            scroller.currVelocity
            scroller.abortAnimation()
        }
    }

    // Check if the scrollView has internal scrolls.
    val hasScrollOffset: Boolean
        get() = scrollY != 0 || inTouchScroll

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // A clamped vertical scroll means the page hit a bound, which ends the touch scroll as far
        // as hasScrollOffset is concerned.
        if (clampedY) {
            inTouchScroll = false
        }
    }

    // Forwards touch scrolling to the nested scrolling parent.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(originalMotionEvent: MotionEvent): Boolean {
        val action = originalMotionEvent.actionMasked

        // Reset the nested scroll offset at the start of each gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetX = 0
            nestedOffsetY = 0
        }
        // The copy lets offsetLocation shift coordinates without changing the caller's event. It
        // must be recycled on every exit, including the early returns below.
        val motionEvent = MotionEvent.obtain(originalMotionEvent)
        motionEvent.offsetLocation(nestedOffsetX.toFloat(), nestedOffsetY.toFloat())
        val detector = gestureDetector
        val helper = nestedScrollHelper
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                super.onTouchEvent(motionEvent)
                detector.onTouchEvent(motionEvent)
                lastTouchX = originalMotionEvent.x.toInt()
                lastTouchY = originalMotionEvent.y.toInt()
                activePointerId = originalMotionEvent.getPointerId(0)
                // Type 0 is touch, and only the vertical axis is requested here. Aborting the
                // scroller next stops any fling so the new touch takes over.
                helper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, 0)
                inTouchScroll = true
                scroller.abortAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = originalMotionEvent.findPointerIndex(activePointerId)
                // The tracked pointer is not in this event, so the move is consumed with no
                // scrolling.
                if (activePointerIndex == -1) {
                    motionEvent.recycle()
                    return true
                }
                val x = originalMotionEvent.getX(activePointerIndex).toInt()
                val y = originalMotionEvent.getY(activePointerIndex).toInt()
                // With more than one pointer down, moves go straight to the base view. Updating
                // the last touch point keeps the next single-finger delta from jumping.
                if (pointerCount > 0) {
                    super.onTouchEvent(motionEvent)
                    detector.onTouchEvent(motionEvent)
                    lastTouchX = x
                    lastTouchY = y
                    motionEvent.recycle()
                    return true;
                }

                // Select between scrolling action.
                var deltaX = lastTouchX - x
                var deltaY = lastTouchY - y
                if (!horizontalDragging && !verticalDragging) {
                    if (deltaY.absoluteValue > touchSlop || deltaX.absoluteValue > touchSlop) {
                        if (requestParentIntercept) {
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                        // X is checked first, so with slop 8, deltaX 10 and deltaY 30 pick
                        // horizontal.
                        if (deltaX.absoluteValue > touchSlop) {
                            horizontalDragging = true
                        } else if (deltaY.absoluteValue > touchSlop) {
                            verticalDragging = true
                        }
                    }
                }
                if (verticalDragging) {
                    // Dispatch pre-scroll.
                    if (helper.dispatchNestedPreScroll(0, deltaY, lastScrolled, mScrollOffset, 0)) {
                        deltaY -= lastScrolled[1]
                        nestedOffsetY += mScrollOffset[1]
                    }

                    // Holds the previous scroll position to calculate the consumed vertical scrolled distance.
                    val prevOffsetY = scrollY

                    // Perform WebView activation scroll.
                    super.onTouchEvent(motionEvent)
                    detector.onTouchEvent(motionEvent)
                    // Subtracting the window offset removes the view's own movement from the
                    // stored touch point, so the next delta measures only finger travel.
                    lastTouchY = y - mScrollOffset[1]


                    // Calculate the consumed vertical distance.
                    val consumed = scrollY - prevOffsetY
                    // With deltaY 8 and the page scrolling 5 px, 3 px are passed on as unconsumed.
                    // At the page top consumed is 0, so all 8 go to the parent.
                    val unconsumedY = deltaY - consumed

                    // Dispatch post-scroll.
                    lastScrolled[1] = 0
                    helper.dispatchNestedScroll(0, consumed, 0, unconsumedY, mScrollOffset, 0, lastScrolled)
                    lastTouchY -= mScrollOffset[1]
                    nestedOffsetY += mScrollOffset[1]
                } else if (horizontalDragging) {
                    // Dispatch pre-scroll.
                    if (helper.dispatchNestedPreScroll(deltaX, 0, lastScrolled, mScrollOffset, 0)) {
                        deltaX -= lastScrolled[0]
                        nestedOffsetX += mScrollOffset[0]
                    }

                    // Perform WebView activation scroll.
                    super.onTouchEvent(motionEvent)
                    detector.onTouchEvent(motionEvent)
                    lastTouchX = x - mScrollOffset[0]

                    // Dispatch post-scroll.
                    lastScrolled[0] = 0
                    // The remaining deltaX is reported as consumed here, with no unconsumed
                    // distance and no measurement of the page's horizontal scroll.
                    helper.dispatchNestedScroll(deltaX, 0, 0, 0, mScrollOffset, 0, lastScrolled)
                    lastTouchX -= mScrollOffset[0]
                    nestedOffsetX += mScrollOffset[0]
                }
            }
            // The new pointer becomes the tracked one, and its position becomes the reference for
            // later deltas.
            MotionEvent.ACTION_POINTER_DOWN -> {
                super.onTouchEvent(motionEvent)
                detector.onTouchEvent(motionEvent)
                val actionIndex = originalMotionEvent.actionIndex
                lastTouchX = originalMotionEvent.getX(actionIndex).toInt()
                lastTouchY = originalMotionEvent.getY(actionIndex).toInt()
                activePointerId = originalMotionEvent.getPointerId(actionIndex)
                pointerCount++
            }
            MotionEvent.ACTION_POINTER_UP -> {
                super.onTouchEvent(motionEvent)
                detector.onTouchEvent(motionEvent)
                val actionIndex = originalMotionEvent.actionIndex
                val pointerId = originalMotionEvent.getPointerId(actionIndex)
                if (pointerId == activePointerId) {
                    // Pick a new pointer to pick up dragging.
                    val newPointerIndex = if (actionIndex == 0) 1 else 0
                    lastTouchX = originalMotionEvent.getX(newPointerIndex).toInt()
                    lastTouchY = originalMotionEvent.getY(newPointerIndex).toInt()
                    activePointerId = originalMotionEvent.getPointerId(newPointerIndex)
                }
                pointerCount--
            }
            else -> {
                // Every action not matched above lands here and clears the axis lock, the active
                // pointer and the nested scroll. pointerCount is zeroed only on up or cancel.
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pointerCount != 0) {
                    pointerCount = 0;
                }
                super.onTouchEvent(motionEvent)
                detector.onTouchEvent(motionEvent)
                activePointerId = MotionEvent.INVALID_POINTER_ID
                verticalDragging = false;
                horizontalDragging = false
                helper.stopNestedScroll(0)
            }
        }
        motionEvent.recycle()
        // Returning true keeps this view the receiver for the rest of the gesture.
        return true
    }

    /**
     * These NestedScrollingChild methods delegate to the helper, passing type 0 (touch) where the
     * helper takes a type.
     */
    final override fun startNestedScroll(axes: Int) = nestedScrollHelper.startNestedScroll(axes, 0)
    final override fun stopNestedScroll() = nestedScrollHelper.stopNestedScroll(0)
    final override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
            nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0)

    final override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean =
            nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    final override fun hasNestedScrollingParent() = nestedScrollHelper.hasNestedScrollingParent(0)

    final override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean) =
            nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    final override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float) =
            nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY)

    /**
     * The helper dispatches nothing to parents until this is set true.
     */
    final override fun setNestedScrollingEnabled(enabled: Boolean) = nestedScrollHelper.setNestedScrollingEnabled(enabled)

    final override fun isNestedScrollingEnabled(): Boolean = nestedScrollHelper.isNestedScrollingEnabled

    init {
        // Slop and fling velocities come from ViewConfiguration, scaled for this display. init
        // runs after the field initializers above, so the IntArrays already exist.
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        // Nested scroll compat support.
        nestedScrollHelper = NestedScrollingChildHelper(this)
        gestureDetector = GestureDetector(context, FlingListener(this))
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity
        minFlingVelocity = configuration.scaledMinimumFlingVelocity
        scroller = OverScroller(context, QuinticInterpolator())
    }

    /**
     * Gives code holding an instance access to the private fling limits and scroller.
     */
    companion object {
        fun getMinFlingVelocity(view: NestedScrollWebView) = view.minFlingVelocity
        fun getMaxFlingVelocity(view: NestedScrollWebView) = view.maxFlingVelocity
        fun getScroller(view: NestedScrollWebView) = view.scroller
    }
}
