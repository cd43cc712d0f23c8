/*
 * Immutable pair of a string key and an int value, both set once in the constructor and only read
 * afterward.
 */
package app.model;

public final class KeyValue {
    private final String key;
    private final int value;

    public KeyValue(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return this.key;
    }

    public final int getValue() {
        return this.value;
    }
}
