/*
 * Value object that identifies a resource by host and URL and also carries a name and a timestamp.
 * equals and hashCode look only at host and url. So two keys with the same host and URL are
 * interchangeable in hash maps and sets, whatever their name or timestamp.
 */
package utils;

import android.text.TextUtils;

import java.util.Objects;

public final class ResourceKey {
    public final String host;
    public final String name;
    public final long timestamp;
    public final String url;

    /**
     * A null name falls back to the url.
     */
    public ResourceKey(String name, String url, String host, long timestamp) {
        if (name == null) {
            name = url;
        }

        this.name = name;
        this.url = url;
        this.host = host;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        boolean isKey = o instanceof ResourceKey;
        boolean result = false;
        if (!isKey) {
            return false;
        }

        ResourceKey other = (ResourceKey) o;
        String otherHost = other.host;
        if (TextUtils.equals(host, otherHost)) {
            if (TextUtils.equals(url, other.url)) {
                if (TextUtils.equals(host, other.host)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * host may be null, but url must not be, because url.hashCode() is called directly.
     */
    @Override
    public final int hashCode() {
        // Built from the fields that equals compares, so equal keys hash alike.
        return Objects.hashCode(host) + url.hashCode() * 31;
    }
}
