/*
 * Marker interface with no methods; RenderProcessGoneClient implements it.
 */
package utils;

public interface ProcessGoneHandler {
}
