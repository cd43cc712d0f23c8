/*
 * Recursively walks a view and all its descendants, calling DefaultVideoPoster.apply on each
 * WebView it meets.
 */
package utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicInteger;

public final class WebViewUtils {

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        new Rect();
        new AtomicInteger(1);
    }

    public static void traverseViews(View viewIn, com.google.android.material.textfield.ViewVisitor visitor) {
        Class cls = viewIn.getClass();
        // isAssignableFrom also matches subclasses of WebView.
        if (WebView.class.isAssignableFrom(cls)) {
            DefaultVideoPoster.apply((WebView) viewIn);
        }
        // A WebView is also a ViewGroup, so its children are visited too after it is handled.
        if (viewIn instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewIn;
            int childCount = viewGroup.getChildCount();
            // Children are visited depth-first in index order, and the recursion goes as deep as
            // the view tree.
            for (int ordinal = 0; ordinal < childCount; ordinal++) {
                traverseViews(viewGroup.getChildAt(ordinal), visitor);
            }
        }
    }
}
