/*
 * Computes (input - 1)^5 + 1, so 0 maps to 0, 1 maps to 1 and 0.5 maps to 0.96875.
 */
package welvevik

import android.view.animation.Interpolator

/**
 * Quintic ease-out for the web view's fling scroller: fast start, slow end.
 */
internal class QuinticInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val t = input - 1f
        return t * t * t * t * t + 1f
    }
}
