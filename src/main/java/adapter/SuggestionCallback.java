package adapter;

/**
 * The address bar as the owner of the suggestion adapter.
 */
public interface SuggestionCallback {
}
