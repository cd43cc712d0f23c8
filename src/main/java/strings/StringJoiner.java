/*
 * Appends to the builder the caller passes, so that builder still holds the added text after the
 * call.
 */
package strings;

public final class StringJoiner {
    private StringJoiner() {
    }

    /** Appends a and b to sb and returns the whole text. */
    public static String join(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
