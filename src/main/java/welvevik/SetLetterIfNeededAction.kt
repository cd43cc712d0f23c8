/*
 * Shows the favicon letter on a bubble, colored by hashing the bubble's URL.
 */
package welvevik

import welvevik.util.FaviconColors
import welvevik.util.LetterFavicon

private fun PageBubbleView.setLetterIfNeededAction(letterFavicon: LetterFavicon) {
    PageBubbleView.showLetter(this, letterFavicon.letter, FaviconColors.colorFor(getUrl()))
}
