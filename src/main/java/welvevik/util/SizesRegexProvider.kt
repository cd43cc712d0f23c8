/*
 * Supplies one shared regex that captures the width from sizes tokens: "16x16 32x32" yields 16 and
 * 32.
 */
package welvevik.util

internal object SizesRegexProvider : () -> Regex {
    override fun invoke() = sizesRegex

    val sizesRegex = Regex("(\\d+)x\\d+(?:\\s+)?")
}
