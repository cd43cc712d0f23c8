/*
 * A Glide transformation that scales bitmaps shorter than a target height up to that height,
 * keeping aspect ratio, into a bitmap taken from Glide's pool.
 */
package welvevik

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

internal class UpscaleSmallBitmap(private val targetHeight: Int) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The target height is part of the key, so each height caches its own bitmap.
        messageDigest.update("UpscaleSmallBitmap$targetHeight".toByteArray(Charsets.UTF_8))
    }

    /**
     * Bitmap filtering smooths the enlarged pixels.
     */
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Bitmaps already tall enough, and zero-area ones, are returned unchanged.
        if (toTransform.height >= targetHeight) {
            return toTransform
        }
        if (toTransform.width * toTransform.height == 0)
            return toTransform

        // Width scales by the same factor: a 32x24 bitmap with target 48 becomes 64x48.
        val newWidth = (toTransform.width.toFloat() * (targetHeight.toFloat() / toTransform.height)).toInt();
        val bitmap = pool.get(newWidth, targetHeight, toTransform.config)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(
            toTransform,
            Rect(0, 0, toTransform.width, toTransform.height),
            Rect(0, 0, newWidth, targetHeight), paint
        )
        return bitmap
    }
}
