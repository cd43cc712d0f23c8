package welvevik.util

import androidx.privacysandbox.ads.adservices.topics.FaviconSource

/**
 * A bundled site icon, given by its drawable resource id.
 */
data class ResourceFavicon(val resId: Int) : FaviconSource(0)
