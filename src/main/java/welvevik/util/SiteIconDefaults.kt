/*
 * Supplies the bundled host-to-drawable map as a function, so it can serve as a lazy initializer.
 * Each invoke builds a new map, and its keys are bare hosts that SiteIconResolver reaches by
 * stripping leading labels.
 */
package welvevik.util

import easy.browser.R

object SiteIconDefaults : () -> Map<String, Int> {
    override fun invoke(): Map<String, Int> = mapOf(
        "youtube.com" to R.drawable.site_icon_youtube,
        "opensea.io" to R.drawable.site_icon_opensea,
        "coinmarketcap.com" to R.drawable.site_icon_coinmarketcap,
        "messari.io" to R.drawable.site_icon_messari,
        "dappradar.com" to R.drawable.site_icon_dappradar,
        "coindesk.com" to R.drawable.site_icon_coindesk,
        "y.at" to R.drawable.site_icon_yat,
        "aave.com" to R.drawable.site_icon_aave
    )
}
