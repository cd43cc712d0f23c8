/*
 * An address-bar auto-complete field that widens its suggestion dropdown to the full display width
 * and shifts it left by the view's own left position, so the list starts at the screen edge. It
 * re-aligns before every showDropDown and after configuration changes while the popup is showing.
 * The context must be an Activity, because alignment casts it.
 */
package component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import easy.browser.R;

public class WebAddress extends AppCompatAutoCompleteTextView {
    private Context context;
    public WebAddress(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        // The dropdown's vertical gap below the field comes from an integer resource.
        this.setDropDownVerticalOffset(context.getResources().getInteger(R.integer.auto_complete_textview_margin_top));
    }
    public WebAddress(Context context, AttributeSet attr) {
        this(context, attr, android.R.attr.autoCompleteTextViewStyle);
    }
    /**
     * 设置 AutoCompleteTextView 其弹出下拉 ListView 的布局
     */
    private void alignDropDown() {
        DisplayMetrics display = new DisplayMetrics();
        // 设置AutoCompleteTextView的下弹出显示的列表样式
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(display);
        int dropDownW = display.widthPixels;
        if (dropDownW != getDropDownWidth()){
            setDropDownWidth(dropDownW);
        }
        //设置列表水平位移和 AutoCompleteTextView 重叠
        final int x=getLeft();
        // An offset of -left moves the list back to x = 0; for example, a field at left 24 gets
        // offset -24.
        if (x != -getDropDownHorizontalOffset()){
            setDropDownHorizontalOffset(-x);
        }
    }
    @Override
    protected final void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (this.isPopupShowing() && (getVisibility() == View.VISIBLE))
        {
            alignDropDown();
            // Re-runs filtering on the current text so the open list is rebuilt for the new
            // configuration.
            performFiltering(getText(), 0);
        }
    }
    @Override
    public final void showDropDown()
    {
        // Suppressed when the selection spans the whole text. For "abc" selected 0..3 the length
        // is 3 and equals the text length, so nothing is shown; empty text (0 == 0) never shows
        // the dropdown either.
        if (getSelectionEnd() - getSelectionStart() != length())
        {
            alignDropDown();
            super.showDropDown();
        }
    }
}
