/*
 * Wraps a single letter string as a FaviconSource, passing 0 to the parent constructor.
 */
package welvevik.util

import androidx.privacysandbox.ads.adservices.topics.FaviconSource

data class LetterFavicon(val letter: String) : FaviconSource(0)
