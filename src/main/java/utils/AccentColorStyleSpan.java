/*
 * A StyleSpan built with style 0 whose drawing step only sets the paint colour to 0 and does not
 * apply the style.
 */
package utils;

import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * Style-0 span whose drawing only sets the text colour to 0.
 */
class AccentColorStyleSpan extends StyleSpan {
    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(0);
    }

    protected AccentColorStyleSpan() {
        super(0);
    }
}
