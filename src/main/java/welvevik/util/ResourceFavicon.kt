package welvevik.util

import androidx.privacysandbox.ads.adservices.topics.e_2

/**
 * A bundled site icon, given by its drawable resource id.
 */
data class ResourceFavicon(val resId: Int) : e_2(0)
