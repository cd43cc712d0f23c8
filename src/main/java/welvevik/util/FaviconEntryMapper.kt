/*
 * Maps a sizes match to an entry by parsing group 1 as the size: "32x32" gives 32.
 */
package welvevik.util

internal class FaviconEntryMapper(private val url: String) : (MatchResult) -> FaviconEntry {
    override fun invoke(match: MatchResult) =
        FaviconEntry(Integer.parseInt(match.groupValues[1]), url)
}
