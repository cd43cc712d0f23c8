/*
 * Pairs a favicon bitmap with its optional source URL, passing 0 to the FaviconSource constructor.
 */
package welvevik.util

import android.graphics.Bitmap
import androidx.privacysandbox.ads.adservices.topics.FaviconSource

internal data class BitmapFavicon(
    val faviconBitmap: Bitmap,
    val faviconUrl: String?,
) : FaviconSource(0)
