/*
 * Builds a new StringBuilder from two strings; newBuilder does the same as concat, and a null
 * argument appends the text null.
 */
package strings;

public final class StringUtils {
    private StringUtils() {
    }

    /** A builder holding a followed by b. */
    public static StringBuilder concat(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilder(String a, String b) {
        return concat(a, b);
    }
}
