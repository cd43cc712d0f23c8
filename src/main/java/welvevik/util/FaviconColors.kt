/*
 * Derives a favicon letter and a background color from a hostname.
 */
package welvevik.util

import com.google.common.net.InternetDomainName
import java.util.Locale
import kotlin.math.abs

internal object FaviconColors {
    fun letterFor(hostname: String): String {
        val domain = if (InternetDomainName.isValid(hostname)) {
            InternetDomainName.from(hostname).takeIf { it.isUnderPublicSuffix }?.let {
                val str = it.topPrivateDomain()?.toString() ?: return@let null
                val tld = it.publicSuffix().toString()
                // Cuts the public suffix and its dot: for "example.com" with suffix "com",
                // substring(0, 10 - 3) keeps "example", so the letter is "E".
                str.substring(0, str.lastIndex - tld.length)
            }
        } else {
            null
        }?.takeIf { !it.isBlank() }

        // Invalid names, hosts not under a public suffix and blank results fall back to the
        // hostname's first character. An empty hostname gives an empty string.
        return (domain?.take(1) ?: hostname.take(1)).uppercase(Locale.getDefault())
    }

    fun colorFor(hostname: String): Int {
        // The remainder lies between -6 and 6, so abs yields an index from 0 to 6. The colors are
        // Long literals converted to ARGB ints.
        val index = abs(hostname.hashCode() % COLORS.size)
        return COLORS[index].toInt()
    }

    private val COLORS = arrayOf(
        0xFF550BBC,
        0xFFD2118D,
        0xFF005C98,
        0xFF9E4DFF,
        0xFF00BCD2,
        0xFF1B91FD,
        0xFF484BFA,
    )
}
