package welvevik.util

import android.net.Uri
import android.webkit.URLUtil
import java.net.URISyntaxException

object UrlUtil {
    private val prefixPattern = Regex("^(?:https?://)?(?:(www|m)\\.)?")
    private val contentDispositionPattern =
        Regex("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", RegexOption.IGNORE_CASE)
    private val schemes = listOf("http", "https", null)
    @JvmStatic fun normalizeUrl(url: String): String? {
        return if ((url.startsWith("http:") || url.startsWith("https:"))) {
            try {
                val uri = Uri.parse(url)
                val host = uri.host
                // http and https URLs are kept only when their host matches hostPattern.
                if (host != null && host.matches(hostPattern)) {
                    url
                } else {
                    null
                }
            } catch (e: URISyntaxException) {
                null
            }
        } else if (URLUtil.isValidUrl(url) ||
            URLUtil.isDataUrl(url) ||
            url.startsWith("chrome:") ||
            url.startsWith("ipfs:") ||
            url.startsWith("ipns:") ||
            url.startsWith("neterror:")
        ) {
            url
        } else {
            if (url.matches(hostPattern)) "http://$url" else null
        }
    }

    const val DEFAULT_FLAGS = 0

    /**
     * At least two dot-separated labels are needed, so "localhost" is rejected; a port and a
     * trailing dot are allowed.
     */
    private val hostPattern = "[\\p{Alnum}-]+(\\.[\\p{Alnum}-]+)+(:\\d+)?([/].*)?\\.?$".let(::Regex)

}
