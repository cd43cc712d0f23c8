package component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The main screen's drawer (the reading panel); like DrawerLayout, it opens by a drag from the
 * edge or from code.
 */
public class EdgeDragOnlyDrawerLayout extends DrawerLayout {

    public EdgeDragOnlyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
