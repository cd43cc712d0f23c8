package utils;

import android.text.TextUtils;

import java.util.Objects;

public final class ResourceKey {
    public final String contentType;
    public final String name;
    public final long timestamp;
    public final String url;

    /**
     * A null name falls back to url.
     */
    public ResourceKey(String name, String url, String contentType, long timestamp) {
        if (name == null) {
            name = url;
        }

        this.name = name;
        this.url = url;
        this.contentType = contentType;
        this.timestamp = timestamp;
    }

    /**
     * timestamp does not take part in equality.
     */
    @Override
    public final boolean equals(Object o) {
        boolean isKey = o instanceof ResourceKey;
        boolean result = false;
        if (!isKey) {
            return false;
        }

        ResourceKey other = (ResourceKey) o;
        String otherContentType = other.contentType;
        if (TextUtils.equals(contentType, otherContentType)) {
            if (TextUtils.equals(url, other.url)) {
                if (TextUtils.equals(contentType, other.contentType)) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // Built from the fields that equals compares, so equal keys hash alike.
        return Objects.hashCode(contentType) + url.hashCode() * 31;
    }
}
