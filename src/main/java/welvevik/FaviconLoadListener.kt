/*
 * A listener that never consumes Glide's result: on success it posts the snapshot to the view's
 * queue, and on failure it does nothing more.
 */
package welvevik

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * When the favicon is in place, the bubble is drawn into the snapshot cache (after the view
 * shows it). Returns false, so Glide still sets the image or the error drawable.
 */
internal class FaviconLoadListener<T>(private val view: RectPageBubbleView) : RequestListener<T> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean) = false

    override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Posting delays saveSnapshot until after Glide, seeing false, has set the image on the
        // target.
        view.post { PageBubbleView.saveSnapshot(view) }
        return false
    }
}
