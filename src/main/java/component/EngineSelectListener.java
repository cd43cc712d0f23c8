package component;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap in the engine picker: the address bar's listener keeps the choice, the popup closes and
 * the bar searches with the new engine and shows its icon.
 */
final class EngineSelectListener implements AdapterView.OnItemClickListener {
    private final AddressBar addressBar;

    EngineSelectListener(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddressBar ab = addressBar;
        ab.listener.onEngineSelected(position);
        ab.popup.dismiss();
        AddressBar.refreshSearchEngine(ab);
        ab.favoriteButton.setImageResource(AddressBar.getEngineIcon(ab.searchEngine.getName()));
    }
}
