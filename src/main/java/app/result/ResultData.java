/*
 * An immutable wrapper around one scanned string; getUrl returns it unchanged, with no check that
 * it is a valid address.
 */
package app.result;

/**
 * What the scanner read: the text of the code, which the browser loads as an address.
 */
public final class ResultData {
    private final String url;

    public ResultData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
