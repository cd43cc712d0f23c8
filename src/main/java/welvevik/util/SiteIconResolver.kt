/*
 * Maps a host to a bundled icon drawable, returning null when nothing matches. Exact or
 * parent-domain hits in the default map come first. After that, the first label of the registrable
 * domain picks a brand icon, with Google limited to a few host prefixes.
 */
package welvevik.util

import com.google.common.net.InternetDomainName
import easy.browser.R

object SiteIconResolver {
    private val defaultSiteIcons by lazy(SiteIconDefaults)
    private val brandIcons = mapOf(
        "amazon" to R.drawable.site_icon_amazon,
        "bonprix" to R.drawable.site_icon_bonprix,
        "ebay" to R.drawable.site_icon_ebay,
        "lamoda" to R.drawable.site_icon_lamoda
    )

    fun getIconResId(host: String?): Int? {
        if (host == null || host.isBlank()) return null

        // Try the host and each of its parent domains against the bundled icons
        run {
            var current: String = host
            while (current.isNotEmpty()) {
                // This return leaves getIconResId itself. For "m.youtube.com", that name is tried
                // first and then "youtube.com" matches; the last name tried is the top-level
                // label, such as "com".
                defaultSiteIcons[current]?.let { return it }
                val dotIndex = current.indexOf('.')
                current = if (dotIndex >= 0) current.substring(dotIndex + 1) else ""
            }
        }

        val etldPlusOne = if (InternetDomainName.isValid(host)) {
            // For "shop.amazon.co.uk", the top private domain is "amazon.co.uk" and only its first
            // part, "amazon", is kept. Hosts that are invalid or not under a public suffix return
            // null.
            InternetDomainName.from(host).let { domain -> if (domain.isUnderPublicSuffix) domain.topPrivateDomain().parts().first() else null }
        } else {
            null
        } ?: return null

        if (etldPlusOne == "google") {
            return if (host.startsWith("google.") ||
                host.startsWith("www.google.") ||
                host.startsWith("m.google.") ||
                host.startsWith("accounts.google.")
            ) {
                R.drawable.site_icon_google
            } else {
                null
            }
        }

        return brandIcons[etldPlusOne]
    }
}
