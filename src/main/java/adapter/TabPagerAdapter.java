/*
 * Binds each open BrowserWebView to a tab_item row and sends clicks back to EasyBrowser. A row and
 * its close button share one listener, and each carries its position as a tag, which is refreshed
 * on every bind so onClick knows which tab was hit. The tab at browser.getCurrentIndex is drawn as
 * selected.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.webview.BrowserWebView;

import easy.browser.R;

import main.EasyBrowser;

import welvevik.PageBubbleView;

/**
 * The open tabs, in the order of the web container, shown as the tab list (web_list). A row
 * shows the tab's site icon and title; tapping it switches to that tab, its close button closes the
 * tab the way the close-page button does (with the undo bar).
 */
public final class TabPagerAdapter extends ArrayAdapter<BrowserWebView> implements View.OnClickListener {
    private final EasyBrowser browser;

    public TabPagerAdapter(EasyBrowser browser, ArrayList<BrowserWebView> tabs) {
        super(browser, R.layout.tab_item, tabs);
        this.browser = browser;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Listeners are attached only when a row is first inflated; recycled rows keep them, and
        // only their tags and contents change.
        if (row == null) {
            row = LayoutInflater.from(browser).inflate(R.layout.tab_item, parent, false);
            row.setOnClickListener(this);
            row.findViewById(R.id.tab_close).setOnClickListener(this);
        }
        BrowserWebView tab = getItem(position);
        PageBubbleView iconView = row.findViewById(R.id.tab_icon);
        // Home-page tabs show the bundled explorer icon. Other tabs pass their URL (an empty
        // string when null) and their favicon to the bubble.
        if (EasyBrowser.isHomeUrl(tab.getUrl())) {
            iconView.showSiteIcon(R.drawable.explorer);
        } else {
            iconView.bind(tab.getUrl() == null ? "" : tab.getUrl(), null, tab.getFavicon());
        }
        ((TextView) row.findViewById(R.id.tab_title)).setText(tab.getPageTitle());
        row.setSelected(position == browser.getCurrentIndex());
        row.setTag(position);
        row.findViewById(R.id.tab_close).setTag(position);
        return row;
    }

    @Override
    public void onClick(View v) {
        // A tag can be out of date if the list shrank after the row was bound; a position at or
        // beyond getCount is ignored.
        int position = (Integer) v.getTag();
        if (position >= getCount()) {
            return;
        }
        if (v.getId() == R.id.tab_close) {
            // The row's tab is closed with the undo bar; the current tab stays current.
            browser.showPopup(getItem(position));
            browser.closeTabView(getItem(position));
        } else {
            // Switches to the tapped tab first and then closes the tab list.
            browser.selectTab(position);
            browser.hideWebList();
        }
    }
}
