/*
 * Wraps a favicon URL string as a FaviconSource, passing 0 to the parent constructor.
 */
package welvevik.util

import androidx.privacysandbox.ads.adservices.topics.FaviconSource

data class UrlFavicon(val faviconUrl: String) : FaviconSource(0)
