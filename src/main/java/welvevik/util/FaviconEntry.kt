/*
 * Holds one favicon candidate: a size and its URL.
 */
package welvevik.util

internal data class FaviconEntry(
    val size: Int,
    val url: String,
)
