/*
 * Shows a page's icon in a bubble. bind picks one source in priority order: a site resource icon,
 * a supplied bitmap, an icon URL, a generated letter, or a fallback drawable. It shows that source
 * in one of three child views inflated from bubble_view. clearImages runs before every display, so
 * only one child is visible and earlier Glide loads into the image views are cleared. Subclasses
 * supply the bubble shape, the outline and the options for resource icons. Letter bubbles are
 * drawn to a bitmap on a later main-thread pass, then stored in FaviconCache and saved to a file,
 * once per URL.
 */
package welvevik

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import welvevik.util.BitmapFavicon
import welvevik.util.FaviconCache
import welvevik.util.FaviconColors
import welvevik.util.FileUtil
import welvevik.util.LetterFavicon
import welvevik.util.ResourceFavicon
import welvevik.util.SiteIconResolver
import welvevik.util.UrlFavicon
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import easy.browser.R
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
abstract class PageBubbleView(context: Context, attrs: AttributeSet?, defStyle: Int)
    : FrameLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Used for bitmap, URL and fallback loads; site resource icons use createOptions instead.
     */
    private val requestOptions: RequestOptions

    private lateinit var letterView: TextView

    private lateinit var faviconView: ImageView

    private lateinit var siteIconView: ImageView

    private var url: String = ""

    init {
        requestOptions = RequestOptions().apply {
            centerCrop()
            val px16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            // UpscaleSmallBitmap receives 16dp in pixels, which is 48 at a density of 3.0.
            transform(UpscaleSmallBitmap(px16))
        }
        View.inflate(context, R.layout.bubble_view, this)
        findViewById<TextView>(R.id.letter_view)!!.also {
            letterView = it
            val elevationPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics)
            // Clipping is turned off so the letter view's 10dp elevation shadow can draw outside
            // the child's bounds.
            clipChildren = false
            clipToPadding = false
            letterView.elevation = elevationPx
            // This runs inside the superclass constructor, so subclass overrides must not rely on
            // their own instance fields, which are not yet set.
            setBubbleShape()
            letterView.setBackgroundResource(R.drawable.rect_page_bubble_rounded_background)
            letterView.outlineProvider = createOutlineProvider()
        }
        faviconView = findViewById<ImageView>(R.id.favicon_view)!!
        siteIconView = findViewById<ImageView>(R.id.site_icon_view)!!
    }

    abstract fun setBubbleShape()

    abstract fun createOutlineProvider(): RoundedOutlineProvider?

    abstract fun createOptions(): RequestOptions

    fun clearImages() {
        // Clearing cancels pending loads into these views, so a late result cannot replace the
        // icon shown next.
        Glide.with(context.applicationContext).clear(faviconView)
        Glide.with(context.applicationContext).clear(siteIconView)
        letterView.visibility = GONE
        faviconView.visibility = GONE
        siteIconView.visibility = GONE
        letterView.text = ""
        letterView.setBackgroundResource(0)
        letterView.background?.setTintList(null)
    }

    fun getUrl(): String = url

    fun showSiteIcon(resId: Int) {
        clearImages()
        siteIconView.visibility = VISIBLE
        Glide.with(this).load(resId).apply(createOptions()).into(siteIconView)
    }

    fun bind(url: String, iconUrl: String?, iconBitmap: Bitmap?) {
        if (width > 0 && height > 0) {
            layout(0, 0, width, height)
        }
        this.url = url
        // Falls back to the whole url when it has no host, for example a bare word, so the letter
        // and color still have input.
        val host = Uri.parse(url).host ?: url
        // A site resource icon takes priority over any bitmap or URL the caller passes.
        val siteIconRes = SiteIconResolver.getIconResId(Uri.parse(url).host)
        val faviconSource = if (siteIconRes != null) {
            ResourceFavicon(siteIconRes)
        } else if (iconBitmap != null) {
            // An empty iconUrl is passed on as null.
            BitmapFavicon(iconBitmap, if (iconUrl.isNullOrEmpty()) null else iconUrl)
        } else if (!iconUrl.isNullOrEmpty()) {
            UrlFavicon(iconUrl)
        } else if (!url.isBlank()) {
            LetterFavicon(FaviconColors.letterFor(host))
        } else {
            null
        }
        // ResourceFavicon goes through showSiteIcon with createOptions; every other case uses
        // requestOptions.
        when (faviconSource) {
            is ResourceFavicon -> showSiteIcon(faviconSource.resId)
            else -> {
                val options = requestOptions
                when (faviconSource) {
                    is BitmapFavicon -> {
                        val favBitmap = faviconSource.faviconBitmap
                        clearImages()
                        faviconView.visibility = VISIBLE
                        Glide.with(this).load(favBitmap).apply(options)
                            .listener(FaviconLoadListener(this as RectPageBubbleView)).into(faviconView)
                    }
                    is UrlFavicon -> {
                        val favUrl = faviconSource.faviconUrl
                        clearImages()
                        faviconView.visibility = VISIBLE
                        // asBitmap decodes the URL result as a Bitmap, matching what the bitmap
                        // branch loads.
                        Glide.with(this).asBitmap().load(favUrl)
                            .apply(options)
                            .listener(FaviconLoadListener(this as RectPageBubbleView)).into(faviconView)
                    }
                    is LetterFavicon -> setLetter(faviconSource.letter, FaviconColors.colorFor(host))
                    else -> {
                        clearImages()
                        faviconView.visibility = VISIBLE
                        Glide.with(this).load(R.drawable.fav_fallback).apply(options).into(faviconView)
                    }
                }
            }
        }
    }

    private fun setLetter(letter: String, color: Int) {
        clearImages()
        letterView.visibility = VISIBLE
        // The text size is the longer side divided by 2.25 and rounded, so a 90×90 px bubble gets
        // 40 px text.
        letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            ((if (width < height) height else width) / 2.25f).roundToInt().toFloat()
        )
        letterView.text = letter
        setBubbleShape()
        letterView.setBackgroundResource(R.drawable.rect_page_bubble_rounded_background)
        // Zeroed for letter bubbles, replacing the 10dp elevation set in init.
        letterView.elevation = 0f
        letterView.background?.run {
            // A RippleDrawable takes the color through setColor; any other background is tinted
            // directly.
            if (this is RippleDrawable) setColor(ColorStateList.valueOf(color))
            else setTint(color)
        }
        // Posting defers the snapshot to a later main-thread pass, after the text and background
        // changes above.
        Handler(Looper.getMainLooper()).post { saveSnapshot(this) }
    }

    companion object {

        @JvmStatic
        fun saveSnapshot(bubbleView: PageBubbleView) {
            // Only the first snapshot per URL is kept; if a bitmap is already cached, both the
            // cache write and the file save are skipped.
            if (FaviconCache.getBitmap(bubbleView.getUrl()) == null) {
                // A view with no size yet yields no bitmap, so nothing is saved.
                val bitmap = if (bubbleView.width > 0 && bubbleView.height > 0) {
                    Bitmap.createBitmap(bubbleView.width, bubbleView.height, Bitmap.Config.ARGB_8888).also { bitmap ->
                        bubbleView.draw(Canvas(bitmap))
                    }
                } else null
                if (bitmap != null) {
                    FaviconCache.putBitmap(bitmap, bubbleView.getUrl())
                    FileUtil.launchSaveIcon(bitmap, bubbleView.getUrl())
                }
            }
        }

        @JvmStatic
        fun showLetter(bubbleView: PageBubbleView, letter: String, color: Int) {
            bubbleView.setLetter(letter, color)
        }
    }
}
