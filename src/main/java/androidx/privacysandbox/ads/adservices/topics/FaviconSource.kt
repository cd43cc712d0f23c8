package androidx.privacysandbox.ads.adservices.topics

/**
 * The app's base of the favicon sources a site bubble can show (bitmap, URL, letter, bundled
 * resource); R8 placed it in this package. [kind] is the value each source passes (0).
 */
abstract class FaviconSource(val kind: Int)
