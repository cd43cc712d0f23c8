package component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import easy.browser.R;

/**
 * The engine picker: a drop-down list under the address bar's engine button.
 */
public final class EnginePopup extends PopupWindow {
    private final ListView list;

    public EnginePopup(Context context, View anchor) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        list = new ListView(context);
        content.addView(list);
        setContentView(content);
        setWidth(Math.max(anchor.getRootView().getWidth(), context.getResources().getDisplayMetrics().widthPixels) / 2);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.engine_normal)));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setListLayoutParams(LinearLayout.LayoutParams params) {
        list.setLayoutParams(params);
    }
}
