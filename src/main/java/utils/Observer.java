/*
 * Marker interface with no methods; it is the element type ObserverHub.addObserver accepts.
 */
package utils;

public interface Observer {
}
