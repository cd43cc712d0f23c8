/*
 * A WebView that, below API 29, replaces the scrollbar thumb drawables by reflection on View's
 * private scroll cache. It also makes onPause and onResume final, so subclasses cannot change
 * them. Both thumbs come from app drawables, one sized for the horizontal bar and one for the
 * vertical.
 */
package welvevik

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import androidx.core.content.res.ResourcesCompat
import easy.browser.R

@SuppressLint("ViewConstructor")
open class CBWebView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.webViewStyle)
    : WebView(context, attrs, defStyle) {

    init {
        //Matches Chrome/123.0.4567.8 etc.
        Regex(".*Chrome/(\\d+)\\.\\d+.*")

        // API 29 added public scrollbar thumb setters on View, so this reflection is limited to
        // older releases.
        if (Build.VERSION.SDK_INT < 29) {
            try {
                // Each get(this)?.run stops silently when the field is null. Inside the nested
                // run, this is the scrollBar object, so the setters are invoked on it, while
                // resources still resolves to the WebView.
                View::class.java.getDeclaredField("mScrollCache").apply {
                    isAccessible = true
                }.get(this)?.run {
                    //Field mScrollCache object
                    javaClass.getDeclaredField("scrollBar").apply {
                        isAccessible = true
                    }.get(this)?.run {
                        //scrollBar object
                        javaClass.getDeclaredMethod("setHorizontalThumbDrawable", Drawable::class.java).apply {
                            isAccessible = true
                        }(this, ResourcesCompat.getDrawable(resources,
                            R.drawable.rect_solid_2dp_height_4dp,
                            null
                        )!!.mutate())
                        javaClass.getDeclaredMethod("setVerticalThumbDrawable", Drawable::class.java).apply {
                            isAccessible = true
                        }(this, ResourcesCompat.getDrawable(resources,
                            R.drawable.rect_solid_2dp_width_4dp,
                            null
                        )!!.mutate())
                    }//scrollBar object
                }//Field mScrollCache object
            }
            catch (ignored: NoSuchFieldException) {}
        }
    }

    // Final and only forwarding to WebView, so pause and resume behave the same for every
    // subclass.
    final override fun onPause() {
        super.onPause()
    }

    final override fun onResume() {
        super.onResume()
    }
}
