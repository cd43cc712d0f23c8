/*
 * Enum with the single constant Main, used as the key type of an EnumMap in EventBus.
 */
package utils;

public enum EventScope {
    Main
}
