/*
 * Keeps two in-memory, per-host favicon caches: the icon URL chosen from a JSON array of icon
 * descriptors, and decoded bitmaps. cacheFavicon parses the JSON, picks one URL and stores it
 * under the host for getCachedUrl to read. getBitmap, putBitmap and evictBitmap manage the bitmap
 * map, and getBitmap drops recycled bitmaps when it reads them. refreshFavicon only schedules
 * faviconUpdateAction on the main dispatcher.
 */
package welvevik.util

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object FaviconCache {
    private val bitmapCache = HashMap<String, Bitmap>()
    private val urlCache = HashMap<String, String>()
    private val sizePattern by lazy(SizesRegexProvider)

    fun getCachedUrl(host: String) = urlCache[host]

    /**
     * Any exception while parsing is swallowed and leaves the host's previous cached URL
     * unchanged. Such exceptions include malformed JSON, a non-object entry or an entry without a
     * "url" key.
     */
    fun cacheFavicon(url: String, host: String, json: String) {
        try {
            val bestUrl = parseFaviconUrl(json, url)
            urlCache[host] = bestUrl
        } catch (e: Exception) {
        }
    }

    @JvmStatic fun evictBitmap(host: String) {
        bitmapCache.remove(host)
    }

    // Picks the largest declared icon up to 192px, falling back to /favicon.ico of the page
    private fun parseFaviconUrl(json: String, url: String): String {
        val jArray = JSONArray(json)
        return (0 until jArray.length()).map { jArray.get(it) }.flatMap { jObj ->
            when (jObj) {
                is JSONObject -> {
                    val sizes = jObj.optString("sizes", "").takeIf(String::isNotEmpty)
                    val favUrl = jObj.getString("url")
                    // A non-empty sizes string yields one entry per match of sizePattern, so a
                    // sizes value with no match adds no entry at all. Only a missing or empty
                    // sizes string gives a single size-0 entry.
                    val matches = sizes?.let { sizePattern.findAll(it) }
                    matches?.map(FaviconEntryMapper(favUrl))?.toList() ?: listOf(FaviconEntry(0, favUrl))
                }
                else -> throw InvalidFaviconEntryException()
            }
        }.filterNot { it.url.startsWith("data:") }.let { list ->
            when {
                // Data URLs are dropped before the choice. If no entries remain, the result is
                // null and the favicon.ico URL built from the page's scheme and authority is used
                // instead.
                list.size == 1 -> list[0]
                list.isEmpty() -> null
                else -> list.fold(list[0]) { result, elem ->
                    val size = elem.size
                    val resultSize = result.size
                    // The largest entry of at most 192 wins, and the first one if none fits.
                    // Sizes 256, 32, 64 keep 64.
                    if (size <= 192 && (size > resultSize || resultSize > 192)) elem
                    else result
                }
            }
        }?.url ?: with(Uri.parse(url)) {
            Uri.Builder().scheme(scheme).authority(authority).path("favicon.ico").toString()
        }
    }

    @JvmStatic fun refreshFavicon(view: WebView) {
        // Each call creates a fresh scope that nothing keeps or cancels, and it returns before
        // faviconUpdateAction runs.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch { faviconUpdateAction(view) }
    }

    @JvmStatic fun getBitmap(host: String): Bitmap? {
        val bitmap = bitmapCache[host]
        // A recycled bitmap can no longer be drawn, so it is removed here and the caller sees a
        // miss.
        return if (bitmap?.isRecycled == true) {
            bitmapCache.remove(host)
            null
        } else {
            bitmap
        }
    }

    @JvmStatic fun putBitmap(icon: Bitmap, host: String) {
        bitmapCache[host] = icon
    }

    const val NONE = 0
}
