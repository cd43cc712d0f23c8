/*
 * Feeds the address field's dropdown. getFilter's filtering step scans the activity's bookmarks
 * and then its history, and publishResults swaps in the new URL list and redraws. The adapter must
 * be built with the EasyBrowser activity as its context, because filtering casts the context to
 * it. The focus flag set by setFocused gates every search. getSearchEngine resolves the saved
 * engine through EngineConfig each time it is called.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import main.EasyBrowser;

import search.SearchEngineInfo;
import search.SearchEngines;

import utils.ResourceKey;

/**
 * The address field's suggestions: URLs of bookmarks and history whose URL or title contains the
 * typed text. Nothing is suggested while the field is not focused.
 */
public final class SuggestionAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * publishResults replaces this list as a whole and never edits it in place; getCount and
     * getView always read the latest list.
     */
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Written by setFocused and read in performFiltering, which Filter runs on a worker thread.
     */
    private boolean focused;

    public SuggestionAdapter(Context context, SuggestionCallback callback) {
        this.context = context;
    }

    public SearchEngineInfo getSearchEngine() {
        return SearchEngines.getEngineInfo(context, EngineConfig.currentId());
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        row.setText(items.get(position));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<String> found = new ArrayList<>();
                // Returns zero results when the constraint is null or empty or the field is
                // unfocused, which clears the dropdown.
                if (focused && constraint != null && constraint.length() > 0) {
                    // Both sides are lowercased with Locale.ROOT, so the match ignores case
                    // whatever the device locale is; typing "Wiki" matches a title "wiki notes".
                    String typed = constraint.toString().toLowerCase(Locale.ROOT);
                    EasyBrowser browser = (EasyBrowser) context;
                    // Bookmarks are scanned first, so a URL found in both lists keeps its bookmark
                    // position. The raw list holds ResourceKey entries, which are cast in the
                    // loop.
                    ArrayList all = new ArrayList<>(browser.bookmarks);
                    all.addAll(browser.history);
                    for (Object o : all) {
                        ResourceKey key = (ResourceKey) o;
                        // Skips entries with no URL and URLs already found, so each URL appears
                        // once. A match on the title alone still adds the entry's URL.
                        if (key.url != null && !found.contains(key.url)
                                && (key.url.toLowerCase(Locale.ROOT).contains(typed)
                                || key.name != null && key.name.toLowerCase(Locale.ROOT).contains(typed))) {
                            found.add(key.url);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; results.values is always the ArrayList built in
                // performFiltering.
                items = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
