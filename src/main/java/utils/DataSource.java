/*
 * Parses a data: URL once in the constructor into a MIME type and decoded bytes, which the getters
 * return unchanged; any malformed input surfaces as an IOException.
 */
package utils;

import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The content of a data: URL, data:[type][;param...][;base64],payload. Without a type it is
 * text/plain; the payload is Base64 when marked so, else percent-encoded.
 */
public final class DataSource {
    private final String mimeType;
    private final byte[] data;

    public DataSource(String url) throws IOException {
        int comma = url.indexOf(',');
        // The prefix test ignores case and requires a colon at index 4, so a comma that is found
        // lies at index 5 or later and the substrings below stay in range.
        if (!url.regionMatches(true, 0, "data:", 0, 5) || comma < 0) {
            throw new IOException("Not a data URL");
        }
        String[] params = url.substring(5, comma).split(";");
        String payload = url.substring(comma + 1);
        // Example: data:,A%20B splits to [""], giving text/plain and the bytes of "A B"; base64
        // counts only as the last of two or more parts, as in data:;base64,...
        boolean base64 = params.length > 1 && "base64".equalsIgnoreCase(params[params.length - 1]);
        mimeType = params[0].trim().isEmpty() ? "text/plain" : params[0].trim().toLowerCase();
        try {
            data = base64 ? Base64.decode(Uri.decode(payload), Base64.DEFAULT)
                    : Uri.decode(payload).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on a bad payload; it leaves the
            // constructor as an IOException.
            throw new IOException(e);
        }
    }

    public byte[] getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }
}
