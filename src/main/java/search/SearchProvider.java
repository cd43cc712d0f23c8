/*
 * One method that turns a query string into a search URL.
 */
package search;

/**
 * The search-URL builder under the name EasyBrowser uses; SearchUrlProvider is the one
 * implementation.
 */
public interface SearchProvider {
    String buildUrl(String query);
}
