/*
 * Two identical string concatenations; a null argument turns into the text null, as Java's + does.
 */
package strings;

public final class Messages {
    private Messages() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String join(String a, String b) {
        return a + b;
    }
}
