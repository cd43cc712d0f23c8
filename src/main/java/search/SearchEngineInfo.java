/*
 * Immutable value that SearchEngines builds from one index of its three resource arrays.
 */
package search;

/**
 * One search engine of R.array.search_engines: its name (the array entry), the label shown in the
 * picker and its search URL pattern, where %s stands for the encoded query.
 */
public final class SearchEngineInfo {
    private final String name;
    private final String label;
    /**
     * Package-private, so SearchUrlProvider reads the pattern directly; there is no public getter
     * for it.
     */
    final String urlPattern;

    SearchEngineInfo(String name, String label, String urlPattern) {
        this.name = name;
        this.label = label;
        this.urlPattern = urlPattern;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
