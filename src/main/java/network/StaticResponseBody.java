/*
 * A ResponseBody that reports a fixed media type and length but has no content. ResponseBody's
 * reading methods all go through source, so any attempt to read this body throws
 * IllegalStateException. contentType and contentLength stay available to callers that only inspect
 * those values.
 */
package network;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * A body that keeps only the type and length of a response whose content was taken away; reading
 * it throws (as OkHttp's own stripped bodies do).
 */
public final class StaticResponseBody extends ResponseBody {
    private final MediaType contentType;
    /**
     * Returned as given; OkHttp treats -1 as an unknown length.
     */
    private final long contentLength;

    public StaticResponseBody(MediaType contentType, long contentLength) {
        this.contentType = contentType;
        this.contentLength = contentLength;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        throw new IllegalStateException("Cannot read raw response body of a converted body.");
    }
}
