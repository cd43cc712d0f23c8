/*
 * A view that draws one drawable at its center and turns it continuously. onLayout works out the
 * center and bounds the drawable around the origin. onDraw moves the origin to that center and
 * rotates by an angle taken from the uptime clock. It then schedules the next frame while
 * spinning, so the turning is driven by repeated invalidation.
 */
package component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import styleable.StyleableAttrs;

/**
 * <p>A class that displays a spinning drawable. The foreground drawable is
 * centered within the view and rotated continuously. By default, the
 * {@link Spinner} starts spinning immediately.</p>
 */
public class Spinner extends View {

    private Drawable indicatorDrawable;
    //The value is {@code android.os.SystemClock.uptimeMillis()}.
    private long lastFrameTime;
    private boolean spinning = true;
    private int centerX;
    private int centerY;

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.spinner);

        // The source drawable is read from index 4 of the styleable array. A value of 0 means none
        // was set, and onDraw then draws nothing.
        int src = styledAttrs.getResourceId(4, 0);
        if (0 != src) {
            indicatorDrawable = ResourcesCompat.getDrawable(getResources(), src, null);
            invalidate();
        }

        styledAttrs.recycle();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indicatorDrawable == null) {
            return;
        }

        int angle = 0;
        if (spinning) {
            long interval = 3;
            // One degree every 3 ms, so a full turn takes 1080 ms. For example, an uptime of 4000
            // ms gives 1333 % 360 = 253 degrees.
            angle = (int) ((SystemClock.uptimeMillis() / interval + 0) % 360);
        }

        canvas.save();

        //Flip vertical
        canvas.scale(1.0F, -1.0F);
        //Move the origin to the center (y is flipped)
        canvas.translate(centerX, -centerY);
        //Rotate by the current angle
        canvas.rotate(-angle);

        indicatorDrawable.draw(canvas);

        canvas.restore();

        // A redraw is posted 50 ms ahead, only when at least 50 ms have passed since the last one.
        // Extra draws in between then do not stack up more posts.
        if (spinning && SystemClock.uptimeMillis() - lastFrameTime >= 50L) {
            lastFrameTime = SystemClock.uptimeMillis();
            postInvalidateDelayed(50L);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (indicatorDrawable != null) {
            int width = getWidth();
            int height = getHeight();
            int contentWidth = width - this.getPaddingLeft() - this.getPaddingRight();
            int contentHeight = height - this.getPaddingTop() - this.getPaddingBottom();
            this.centerX = this.getPaddingLeft() + contentWidth / 2;
            this.centerY = this.getPaddingTop() + contentHeight / 2;
            // The drawable is centered on the origin, because onDraw translates to the center
            // before drawing. Example: width 120 with 10 px padding on each side gives
            // contentWidth 100, centerX 60 and bounds from -50 to 50.
            indicatorDrawable.setBounds(-contentWidth / 2, -contentHeight / 2, contentWidth / 2, contentHeight / 2);
        }
    }
}
