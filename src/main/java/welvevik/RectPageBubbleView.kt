/*
 * A rectangular bubble. It keeps the default shape and shares one RoundedOutlineProvider across
 * all instances. Site resource icons load center-cropped with 8dp rounded corners.
 */
package welvevik

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

@SuppressLint("ViewConstructor")
open class RectPageBubbleView(context: Context, attrs: AttributeSet?, defStyle: Int)
    : PageBubbleView(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    final override fun setBubbleShape() {
        //Do nothing.
    }

    final override fun createOutlineProvider(): RoundedOutlineProvider? {
        return sharedOutlineProvider
    }

    final override fun createOptions(): RequestOptions {
        return RequestOptions().run {
            // 8dp in pixels is 24 at a density of 3.0. Corners are rounded after CenterCrop, so
            // they apply to the cropped image.
            val px8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
            transform(CenterCrop(), RoundedCorners(px8))
        }
    }

    companion object {

        /**
         * One provider for every instance, created when the companion object initializes.
         */
        private val sharedOutlineProvider = RoundedOutlineProvider()
    }
}
