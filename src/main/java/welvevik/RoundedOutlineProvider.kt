/*
 * Builds a view outline that matches the view's bounds, with 10 dp top corners and 4 dp bottom
 * corners.
 */
package welvevik

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider

class RoundedOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val path = Path()
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, view.resources.displayMetrics)
        val bottomRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, view.resources.displayMetrics)
        // Radii go in x/y pairs clockwise from top-left, so the first two pairs are the top
        // corners. At density 2 that gives 20 px on top and 8 px at the bottom.
        val radii = floatArrayOf(radius, radius, bottomRadius, bottomRadius, radius, radius, bottomRadius, bottomRadius)
        path.addRoundRect(RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()), radii, Path.Direction.CCW)
        // setPath exists from API 30; older versions only take a convex path, which a rounded
        // rectangle is.
        if (Build.VERSION.SDK_INT < 30) {
            outline.setConvexPath(path)
        } else {
            outline.setPath(path)
        }
    }
}
