/*
 * A swipe-to-refresh layout that stops claiming a touch gesture once it has moved sideways by more
 * than the touch slop. A child can then keep handling horizontal drags.
 */
package component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private final int touchSlop;
    private boolean isDragging;
    private float lastTouchX;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, isDragging keeps interception off for the rest of the gesture, until
                // the next ACTION_DOWN resets it.
                if (isDragging || Math.abs(event.getX() - lastTouchX) > touchSlop) {
                    isDragging = true;
                    return false;
                }
            // A move within the slop falls through here and is judged by the normal refresh logic.
            default:
                break; //Do nothing
        }
        return super.onInterceptTouchEvent(event);
    }
}
