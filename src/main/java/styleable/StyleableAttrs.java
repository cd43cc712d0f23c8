/*
 * Attribute id arrays passed when reading a custom view's attributes. A value's index in the
 * resulting TypedArray is its position here, so spinner's paddings are at indexes 0 to 3.
 */
package styleable;

import easy.browser.R;

/**
 * The attribute sets of the app's custom views (R.styleable's role), sorted by attribute id.
 */
public final class StyleableAttrs {
    /** Index 0: scroll threshold (dimension). */
    public static final int[] customCoordinateLayout = {R.attr.scrollThreshold};
    /** Index 4: android:src, the spinning drawable. */
    public static final int[] spinner = {android.R.attr.paddingLeft, android.R.attr.paddingTop,
            android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.src};

    private StyleableAttrs() {
    }
}
