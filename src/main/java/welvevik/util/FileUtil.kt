/*
 * Writes and deletes per-host favicon PNG files under cacheDir, shrinking large bitmaps to the
 * favicon_size dimension first. cacheDir and appContext must be set before saveIconFile runs. The
 * launch helpers do the same work in a new coroutine on the main dispatcher.
 */
package welvevik.util

import android.graphics.Bitmap
import android.graphics.Matrix
import easy.browser.R
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import main.EasyApp

object FileUtil {
    var cacheDir = ""

    fun deleteIconFile(host: String) {
        val file = File("$cacheDir/$host.png")
        if (file.exists()) file.delete()
    }

    fun saveIconFile(bitmap: Bitmap, host: String) {
        var b = bitmap
        val width = b.width
        val height = b.height
        val maxSize = appContext.resources.getDimensionPixelSize(R.dimen.favicon_size)
        // Width and height scale independently, so the aspect ratio is not kept: a 64x32 bitmap
        // with a 32px limit scales by 0.5 and 1.0 to 32x32. Bitmaps within the limit are saved as
        // given, and if scaling throws, nothing is written.
        if (width > maxSize || height > maxSize) {
            val scaleWidth = maxSize * 1.0f / width
            val scaleHeight = maxSize * 1.0f / height
            val matrix = Matrix().apply {
                postScale(scaleWidth, scaleHeight)
            }
            try {
                b = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true)
            } catch (e: IllegalArgumentException) {
                return
            }
        }
        val file = File("$cacheDir/$host.png")
        try {
            val fOut = FileOutputStream(file)
            // Any write failure is ignored, so a missing file only means that no icon was saved.
            b.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.close()
        } catch (e: Exception) {
        }
    }

    @JvmStatic fun launchDeleteIcon(host: String) {
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch { deleteIconFile(host) }
    }

    fun launchSaveIcon(bitmap: Bitmap, host: String) {
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch { saveIconFile(bitmap, host) }
    }

    lateinit var appContext: EasyApp
}
