/*
 * An address-bar view that has two modes and switches them when the URL field gains or loses
 * focus. In editing mode the field shows the full URL, the go button shows a stop icon, and the
 * favorite button shows the current engine's icon. In display mode the field shows the page title,
 * and the buttons show share and favorite-add icons. The static handlers read the current mode by
 * comparing the buttons' drawables with the cached icons. Typed text goes through loadUrl, which
 * either passes it on as typed or first turns it into a search URL, then hands it to the listener.
 * setActionListener must run before any input, because the handlers and loadUrl use listener.
 */
package component;

import adapter.SuggestionAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import app.ui.listeners.AddressBarCallback;
import app.ui.listeners.AddressBarEditorActionListener;
import app.ui.listeners.AddressBarFocusListener;
import app.ui.listeners.AddressBarItemClickListener;
import app.ui.listeners.AddressBarLongClickListener;

import easy.browser.R;

import java.util.ArrayList;

import main.EasyBrowser;

import search.SearchEngineInfo;
import search.SearchEngines;
import search.SearchUrlProvider;

import tasks.SetToolBarIcon;

import utils.HandlerUtils;
import utils.UrlUtils;

public class AddressBar extends LinearLayout implements adapter.SuggestionCallback {
    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * While the field has focus this button opens the search engine picker instead of adding a
     * bookmark.
     */
    final ImageView favoriteButton;
    EnginePopup popup;
    adapter.SearchEngineAdapter engineAdapter;
    final SuggestionAdapter urlAdapter;
    AddressBarCallback listener;
    /**
     * Read from the suggestion adapter. refreshSearchEngine re-reads it and rebuilds
     * searchProvider, so the two stay in step.
     */
    SearchEngineInfo searchEngine;

    //Search providers
    private String[] searchEngines;
    /**
     * Filled once, when the engine popup first opens. Names with no engine info are skipped.
     */
    private final ArrayList engineItems = new ArrayList<>();
    private final Context context;
    private final InputMethodManager inputMethodManager;
    private final ImageView goButton;
    /**
     * Compared by identity in onButtonClick to tell display mode from editing mode.
     */
    private final Drawable shareIcon;
    private final Drawable stopIcon;
    private final Drawable favoriteAddIcon;
    private final ImageView scanButton;
    private final WebAddress urlField;
    private final ProgressBar progressBar;
    /**
     * currentUrl is the raw page URL, shown while editing. displayText is the title or URL shown
     * while not editing.
     */
    private String currentUrl = "";
    private String displayText = "";
    private SearchUrlProvider searchProvider;

    public AddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The layout must be inflated before any findViewById call below, or those lookups find
        // nothing.
        LayoutInflater.from(context).inflate(R.layout.address_bar, this);

        //Initialize Go button icon
        Resources resources = context.getResources();
        shareIcon = ResourcesCompat.getDrawable(resources, R.drawable.share, null);
        goButton = findViewById(R.id.go);
        goButton.setImageDrawable(shareIcon);
        goButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

        //Initialize scan button
        scanButton = findViewById(R.id.scan);

        //Initialize favorite button
        favoriteAddIcon = ResourcesCompat.getDrawable(resources, R.drawable.favorites_add, null);
        favoriteButton = findViewById(R.id.add_favorite);
        favoriteButton.setImageDrawable(favoriteAddIcon);

        //Load the stop icon
        stopIcon = ResourcesCompat.getDrawable(resources, R.drawable.stop, null);

        //Load the URL field
        urlField = findViewById(R.id.url);
        urlField.bringToFront();

        //Set the suggestion adapter
        urlAdapter = new SuggestionAdapter(context, this);
        urlField.setAdapter(urlAdapter);
        searchEngine = urlAdapter.getSearchEngine();
        // getName is called straight away, so the adapter must already have an engine when the
        // view is built.
        searchProvider = SearchEngines.getUrlProvider(context, searchEngine.getName());

        //Initialize the progress bar
        progressBar = findViewById(R.id.loading_progress);
        // Scales the bar six times in height so the thin progress line is visible.
        progressBar.setScaleY(6F);
    }

    /**
     * Returns the drawable of the first engine prefix that title starts with, or 0 when no prefix
     * matches.
     */
    static int getEngineIcon(String title) {
        int iconRes = 0;
        if (title.startsWith("baidu")) {
            iconRes = R.drawable.baidu;
        } else if (title.startsWith("bing")) {
            iconRes = R.drawable.bing;
        } else if (title.startsWith("google")) {
            iconRes = R.drawable.google;
        } else if (title.startsWith("duckduckgo")) {
            iconRes = R.drawable.duckduckgo;
        } else if (title.startsWith("yahoo")) {
            iconRes = R.drawable.yahoo;
        }
        return iconRes;
    }

    /**
     * Empty text is ignored, so pressing enter on an empty field loads nothing.
     */
    public static void submitUrl(AddressBar ab) {
        if (!TextUtils.isEmpty(ab.urlField.getText())) {
            ab.loadUrl(ab.urlField.getText().toString());
        }
    }

    public static void onButtonClick(AddressBar ab, AddressBarCallback listener, View v) {
        final int id = v.getId();
        if (R.id.add_favorite == id) {
            // Any icon other than favorite-add means updateFocusState put the engine icon here, so
            // the field is being edited. In that case the button opens the engine picker.
            if (ab.favoriteButton.getDrawable() != ab.favoriteAddIcon) {
                final ArrayList items = ab.engineItems;
                // searchEngines is read only in this branch, so the array is only set once the
                // list is first built.
                if (items.isEmpty()) {
                    ab.searchEngines = ab.getResources().getStringArray(R.array.search_engines);
                    for (final String name : ab.searchEngines) {
                        final SearchEngineInfo engine = SearchEngines.getEngineInfo(ab.context, name);
                        if (engine != null) {
                            items.add(new adapter.EngineItem(engine.getLabel(), getEngineIcon(name)));
                        }
                    }
                }

                // A fresh adapter is made on each open. It marks the first configured name that
                // starts with the current engine's name.
                adapter.SearchEngineAdapter adapter = ab.engineAdapter = new adapter.SearchEngineAdapter(ab.context, items);
                for (int i = 0; i < ab.searchEngines.length; i++) {
                    if (ab.searchEngines[i].startsWith(ab.searchEngine.getName())) {
                        adapter.setSelected(i);
                        break;
                    }
                }

                // Both offsets come from integer resources. The x offset becomes the list's left
                // margin and the y offset the drop-down offset.
                int xOff = ab.getResources().getInteger(R.integer.pop_window_margin_left);
                int yOff = ab.getResources().getInteger(R.integer.pop_window_margin_top);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(xOff, 0, 0, 0);
                // The popup is created once and reused, so later opens only swap its adapter and
                // listener.
                if (ab.popup == null) {
                    ab.popup = new EnginePopup(ab.context, ab.favoriteButton);
                }
                ab.popup.setAdapter(ab.engineAdapter);
                ab.popup.setItemClickListener(ab.engineClickListener);
                ab.popup.showAsDropDown(ab.favoriteButton, 0, yOff);
                ab.popup.setListLayoutParams(params);
            } else {
                listener.onAddBookmark();
            }
        } else if (R.id.go == id) {
            // The share icon means display mode, so the current page is shared. The stop icon
            // means editing: the first press clears the text, and a press on an empty field drops
            // focus.
            if (ab.goButton.getDrawable() == ab.shareIcon) {
                listener.onShare(ab.displayText, ab.currentUrl);
            } else {
                if (ab.urlField.getText().length() == 0) {
                    ab.urlField.clearFocus();
                } else {
                    ab.urlField.setText("");
                }
            }
        } else if (R.id.scan == id) {
            listener.onScan();
        }
    }

    /**
     * Entries that are not Strings throw ClassCastException, and that click is then ignored.
     */
    public static void onSuggestionClick(AddressBar ab, AddressBarCallback listener, int position) {
        try {
            listener.onLoadAddress((String) ab.urlField.getAdapter().getItem(position));
        } catch (ClassCastException e) {
            //swallow
        }
    }

    public static void updateFocusState(AddressBar ab, boolean hasFocus) {
        ab.urlAdapter.setFocused(hasFocus);
        // Home URLs show an empty field in both modes, so the text is never filled in on focus.
        if (EasyBrowser.isHomeUrl(ab.currentUrl)) {
            ab.urlField.setText("");
        } else if (hasFocus) {
            ab.urlField.setText(ab.currentUrl);
            //Select the url field's text after a short delay
            ab.postDelayed(() -> {
                if (ab.urlField.hasFocus()) {
                    ab.urlField.selectAll();
                }
            }, 30L);
        } else {
            ab.urlField.setText(ab.displayText);
        }
        if (hasFocus) {
            ab.progressBar.setVisibility(View.GONE);
            ab.inputMethodManager.showSoftInput(ab.urlField, 0);
            //Change the favoriteButton click behavior when it is focused
            ab.favoriteButton.setImageResource(getEngineIcon(ab.searchEngine.getName()));
            //Change the goButton click behavior when the urlfield is focused
            ab.goButton.setImageDrawable(ab.stopIcon);
            ab.goButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // On leaving editing, the progress bar comes back only if a load is still running
            // (progress between 1 and 99).
            if (ab.progressBar.getProgress() > 0 && ab.progressBar.getProgress() < 100) {
                ab.progressBar.setVisibility(View.VISIBLE);
            }
            ab.inputMethodManager.hideSoftInputFromWindow(ab.getWindowToken(), 0);
            ab.favoriteButton.setImageDrawable(ab.favoriteAddIcon);
            //Change the "go" icon back
            ab.goButton.setImageDrawable(ab.shareIcon);
            ab.goButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // The scan button is hidden while editing.
        final int visible = hasFocus ? GONE : VISIBLE;
        ab.scanButton.setVisibility(visible);
        ab.updateSecureIcon();
    }

    static void refreshSearchEngine(AddressBar addressBar) {
        addressBar.searchEngine = addressBar.urlAdapter.getSearchEngine();
        addressBar.searchProvider = SearchEngines.getUrlProvider(addressBar.context, addressBar.searchEngine.getName());
    }

    private void updateSecureIcon() {
        // The secure icon shows only for https pages, and only when not editing.
        if (this.currentUrl.startsWith("https://") && !this.urlField.hasFocus()) {
            this.urlField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.https_icon, 0, 0, 0);
        } else {
            this.urlField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public final void copySelection() {
        // Everything is selected first, so the whole field is copied. Math.max guards against -1
        // selection values, and min/max handles a reversed selection.
        this.urlField.selectAll();
        final int selstart = Math.max(this.urlField.getSelectionStart(), 0);
        final int selend = Math.max(this.urlField.getSelectionEnd(), 0);
        final String selectedText = this.urlField.getText().subSequence(Math.min(selstart, selend), Math.max(selstart, selend)).toString();
        if (!TextUtils.isEmpty(selectedText)) {
            UrlUtils.copyToClipboard(this.context, selectedText, this.context.getString(R.string.copy));
        }
    }

    public final void setActionListener(AddressBarCallback listener) {
        this.listener = listener;
        // One lambda serves all three buttons. onButtonClick tells them apart by view id.
        OnClickListener buttonListener = v -> onButtonClick(this, listener, v);

        goButton.setOnClickListener(buttonListener);
        scanButton.setOnClickListener(buttonListener);
        favoriteButton.setOnClickListener(buttonListener);
        favoriteButton.setOnLongClickListener(new AddressBarLongClickListener(listener));
        urlField.setOnItemClickListener(new AddressBarItemClickListener(this, listener));
        urlField.setOnEditorActionListener(new AddressBarEditorActionListener(this));
        urlField.setOnFocusChangeListener(new AddressBarFocusListener(this));
    }

    public final void insertText(String text) {
        final int selstart = Math.max(this.urlField.getSelectionStart(), 0);
        final int selend = Math.max(this.urlField.getSelectionEnd(), 0);
        if (selstart == selend) {
            //Insert text in cursor position
            this.urlField.getText().insert(selend, text);
        } else {
            //Replace selected text
            this.urlField.getText().replace(Math.min(selstart, selend), Math.max(selstart, selend), text, 0, text.length());
            final int newStart = this.urlField.getSelectionStart();
            final int newEnd = this.urlField.getSelectionEnd();
            if (newStart != newEnd) {
                this.urlField.setSelection(Math.max(newStart, newEnd));
            }
        }
    }

    public final boolean hasUrlFocus() {
        return this.urlField.hasFocus();
    }

    public final void moveCursorLeft() {
        final int selstart = Math.max(this.urlField.getSelectionStart(), 0);
        // Stops at 0. moveCursorRight stops at the text length.
        this.urlField.setSelection(selstart > 0 ? selstart - 1 : selstart);
    }

    public final void moveCursorRight() {
        final int selend = Math.max(this.urlField.getSelectionEnd(), 0);
        this.urlField.setSelection(selend < this.urlField.getText().length() ? selend + 1 : selend);
    }

    public final void loadUrl(String url) {
        //Normalize a copy of the text (lower-case scheme, complete "http:"/"https:") for the url check
        String checkedUrl = url;
        // When there is no colon, colon is -1 and the loop is skipped. The loop stops at the first
        // non-letter, so a scheme such as "a1" is never lowercased.
        final int colon = url.indexOf(':');
        boolean allLowerCase = true;
        for (int i = 0; i < colon; i++) {
            final char c = checkedUrl.charAt(i);
            if (!Character.isLetter(c)) {
                break;
            }
            allLowerCase &= Character.isLowerCase(c);
            if (i == colon - 1 && !allLowerCase) {
                checkedUrl = checkedUrl.substring(0, colon).toLowerCase() + checkedUrl.substring(colon);
            }
        }
        if (!checkedUrl.startsWith("http://") && !checkedUrl.startsWith("https://")
                && (checkedUrl.startsWith("http:") || checkedUrl.startsWith("https:"))) {
            if (!checkedUrl.startsWith("http:/") && !checkedUrl.startsWith("https:/")) {
                checkedUrl = checkedUrl.replaceFirst(":", "://");
            } else {
                checkedUrl = checkedUrl.replaceFirst("/", "//");
            }
        }
        checkedUrl = checkedUrl.trim();
        //If the text is not a web url send it to search engine
        boolean sendSearch = TextUtils.isEmpty(checkedUrl)
                || !Patterns.WEB_URL.matcher(checkedUrl).matches() && !UrlUtils.URL_PATTERN.matcher(checkedUrl).matches();
        // With no provider, even search text is passed on unchanged.
        if (sendSearch && this.searchProvider != null) {
            url = this.searchProvider.getSearchUrl(url);
        }

        // The normalized copy is used only for the check. The listener gets the text as typed, or
        // its search URL.
        this.listener.onLoadAddress(url);
    }

    public final void onProgressChanged(int progress) {
        final Context context = this.context;
        ProgressBar pb = this.progressBar;

        // Progress 1 to 99 counts as loading. Then the bar shows (unless the field is being
        // edited) and the tool bar gets the stop icon. Any other value hides the bar and sets the
        // refresh icon.
        if (progress > 0 && progress < 100) {
            if (!urlField.hasFocus()) {
                pb.setVisibility(View.VISIBLE);
            }
            // The context must be an EasyBrowser, or this cast throws.
            ToolBar tb = ((EasyBrowser) context).toolBar;
            // Throws NullPointerException here if the tool bar is not set yet, before any task is
            // posted.
            tb.getClass();
            HandlerUtils.runOnUiThread(new SetToolBarIcon(R.drawable.stop, 1, tb));
        } else {
            pb.setVisibility(View.GONE);
            ToolBar tb = ((EasyBrowser) context).toolBar;
            tb.getClass();
            HandlerUtils.runOnUiThread(new SetToolBarIcon(R.drawable.refresh, 1, tb));
        }
        pb.setProgress(progress);
    }

    public final void setPageInfo(String url, String title) {
        this.currentUrl = url;
        // A null URL is stored as "", so the startsWith checks elsewhere cannot fail.
        if (this.currentUrl == null) {
            this.currentUrl = "";
        }
        if (EasyBrowser.isHomeUrl(url)) {
            this.displayText = "";
        } else if (title != null && !"".equals(title) && !"Webpage not available".equals(title)) {
            //Show the title when it is available
            this.displayText = title;
        } else {
            this.displayText = this.currentUrl;
        }
        //Update ui if not in focused mode
        if (!this.urlField.hasFocus()) {
            this.urlField.setText(this.displayText);
            updateSecureIcon();
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any popup
     * can open.
     */
    private final AdapterView.OnItemClickListener engineClickListener = new EngineSelectListener(this);
}
