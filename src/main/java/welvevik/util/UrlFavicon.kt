package welvevik.util

import androidx.privacysandbox.ads.adservices.topics.e_2

/**
 * As a data class, equality is by faviconUrl alone.
 */
data class UrlFavicon(val faviconUrl: String) : e_2(0)
