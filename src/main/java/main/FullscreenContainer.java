/*
 * A frame that paints black behind whatever fullscreen view is added to it.
 */
package main;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The black frame over the whole window that holds a page's fullscreen (video) view. It takes
 * every touch, so nothing under it reacts while it is shown.
 */
final class FullscreenContainer extends FrameLayout {
    FullscreenContainer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the frame itself, so touches never fall
        // through to views beneath.
        return true;
    }
}
