/*
 * Supplies the ListView rows for the engine picker from a list of EngineItem. Each row is a plain
 * TextView built in code, with the item's icon at its left. setSelected records one position and
 * forces a redraw, so only that row gets the selected background. The list is stored, not copied,
 * so changes the caller makes to it show after the next notify.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import easy.browser.R;

import java.util.ArrayList;

/**
 * The engine picker's rows: icon and label, the current engine highlighted.
 */
public final class SearchEngineAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<EngineItem> items;
    /**
     * -1 matches no position, so no row is highlighted until setSelected is called.
     */
    private int selected = -1;

    public SearchEngineAdapter(Context context, ArrayList<EngineItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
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
        // A recycled row is reused only if it is a TextView. Every property is set again below, so
        // a reused row never keeps another item's icon or highlight.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        EngineItem item = items.get(position);
        // Converts 10 dp to pixels for the screen density; at density 2.0 this is 20 px. The same
        // value is used for the padding and for the gap between icon and text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setCompoundDrawablePadding(pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(item.label);
        row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        row.setBackgroundResource(position == selected ? R.color.engine_selected : R.color.engine_normal);
        row.setTextColor(context.getResources().getColor(R.color.engine_text));
        return row;
    }
}
