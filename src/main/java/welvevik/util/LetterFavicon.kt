package welvevik.util

import androidx.privacysandbox.ads.adservices.topics.e_2

/**
 * As a data class, two instances with the same letter are equal and hash alike.
 */
data class LetterFavicon(val letter: String) : e_2(0)
