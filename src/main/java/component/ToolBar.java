/*
 * A toolbar view that turns button presses into actions on the hosting browser activity and its
 * current tab. The constructor casts the context to EasyBrowser, inflates the layout and registers
 * this object as click and long-click listener on its buttons, so onClick and onLongClick dispatch
 * on the view id. Short clicks act directly: stop or reload, forward, home page, JavaScript
 * toggle, next tab, tab list, play or pause. Long clicks open dialogs: the history list, scroll
 * choices and the back-forward list. The refresh button's tag holds the icon resource set by
 * setRefreshIcon, and onClick reads that tag to choose stop or reload. Each handled click ends by
 * reporting an event name to AdManager.trackAdEvent.
 */
package component;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import easy.browser.R;

import app.browser.listeners.HistoryStepClickListener;

import app.ui.listeners.ToolBarDialogDismissListener;
import app.ui.listeners.ToolBarClickListener;

import main.EasyBrowser;
import main.BrowserSettings;

import app.webview.BrowserWebView;
import app.webview.CallbackDispatcher;

import app.ads.AdManager;
import app.tts.TtsManager;

import utils.ResourceKey;
import utils.BrowserUtils;
import utils.AppUtils;

public class ToolBar extends LinearLayout
    implements View.OnClickListener, View.OnLongClickListener
{
    public static final int DEFAULT_VALUE;
    private final ImageView refreshButton;
    private final ImageView nextButton;
    private final ImageView newPageButton;
    private final ImageView downButton;
    private final View blockJsButton;
    private final View blockJsContainer;
    private final ImageView playButton;
    private final View ttsButton;
    /**
     * Set from the constructor's context by a cast, so the view can only be inflated inside an
     * EasyBrowser; every handler and dialog reads tabs and history through it.
     */
    private final EasyBrowser browser;

    static {
        DEFAULT_VALUE = 0;
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);}
    /**
     * Loads the URL of history entry index in the current tab; with no current tab it does
     * nothing, and index must be a valid position in browser.history.
     */
    public static void loadHistoryPage(final ToolBar toolBar, final int index) {
        final EasyBrowser browser=toolBar.browser;
        if (browser.getCurrentTab() == null)
            return;
        browser.getCurrentTab().loadUrl((((ResourceKey)browser.history.get(index)).url));
    }
    /**
     * The tag is written together with the image because onClick cannot read the drawable back. If
     * the icon is set any other way, a refresh click either returns early (no Integer tag) or logs
     * "unknown".
     */
    public static void setRefreshIcon(final ToolBar toolBar, final int iconRes) {
        ImageView button=toolBar.refreshButton;
        button.setImageResource(iconRes);
        button.setTag(iconRes);
    }

    /**
     * Numbers the labels in reverse, so entry i gets size - i: a three-entry history reads "3. a",
     * "2. b", "1. c". The loop has no condition and ends only by building the dialog once i
     * reaches the size; an empty history still shows a dialog with no items.
     */
    private void showHistoryDialog() {
        final EasyBrowser browser=this.browser;
        final CharSequence[] labels = new CharSequence[browser.history.size()];
        for (int i = 0;; i++){
            if (i >= browser.history.size())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(browser);
                builder.setTitle(browser.getString(R.string.history));
                builder.setItems(labels, new ToolBarClickListener(this,0));
                builder.show();
                return;
            }
            labels[i] = (browser.history.size() - i + ". " + ((ResourceKey)browser.history.get(i)).name);
        }
    }

    /**
     * Disabled is shown by a light gray SRC_ATOP tint as well as setEnabled(false); enabling
     * clears the tint again.
     */
    public final void setDownButtonEnabled(final boolean enabled)
    {
        ImageView button = this.downButton;
        if (enabled)
        {
            button.clearColorFilter();
            button.setEnabled(true);
            return;
        }
        button.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        button.setEnabled(false);
    }

    /**
     * Draws the new_page artwork scaled to a square of the platform app icon size, then writes the
     * tab count on it. Only a BitmapDrawable can be used; any other drawable type returns early
     * and leaves the current icon unchanged.
     */
    public final void drawNewPageIcon()
    {
        Bitmap lastBitmap =null;
        {
            Drawable drawable=ResourcesCompat.getDrawable(getResources(), R.drawable.new_page, null);
            if (drawable instanceof BitmapDrawable)
            {
                lastBitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        if (lastBitmap == null)
            return;
        final EasyBrowser browser=this.browser;
        int tabCount=browser.getTabCount();
        float density = BrowserUtils.getDensity();
        int width=(int) browser.getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap result=Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        // The source rect covers the whole bitmap and the destination covers the whole square, so
        // artwork of any size is stretched to width x width.
        canvas.drawBitmap(lastBitmap, new Rect(0, 0, lastBitmap.getWidth(), lastBitmap.getHeight()), new Rect(0, 0, width, width), bitmapPaint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(20.0F * density);
        // Counts above 9 become "..." so that at most one digit is drawn. With density 2 and width
        // 96 the text is 40 px high and is placed at x = 48 + 6 = 54 and baseline y = 48 + 26 =
        // 74, right of and below the centre.
        String text=tabCount > 9 ? "..." : String.valueOf(tabCount);
        canvas.drawText(text, width / 2.0F + 3.0F * density, width / 2.0F + 13.0F * density, textPaint);
        this.newPageButton.setImageBitmap(result);
    }

    /**
     * Returns before the switch when there is no current tab, so in that case no event is tracked.
     * Unlisted ids are reported with an empty event name.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public final void onClick(final View view){
        EasyBrowser browser = this.browser;
        final BrowserWebView tab = browser.getCurrentTab();
        String event=null;
        if (tab == null)
            return;
        switch (view.getId()) {
            default: {
                event= "";
                break;
            }
            case R.id.block_js_container: {
                // The flag holds the new JavaScript-enabled value, the inverse of the current one.
                // Turning JavaScript off yields false, which makes the block_js indicator VISIBLE
                // below; turning it on hides it.
                boolean block = !tab.isJavascriptEnabled();
                tab.setJavascriptEnabled(block);
                browser.onProgressChanged(1);
                final String curUrl = tab.getUrl();
                final String originalUrl=tab.getOriginalUrl();
                // The page is reloaded only when both URLs are known. If the current URL equals
                // the original one, the stored TTS mp3 path for it goes to deleteIfOld with a
                // callback before reload. Otherwise the current URL is loaded afresh.
                if ((curUrl != null) && (!TextUtils.isEmpty(originalUrl))) {
                    if (curUrl.equals(originalUrl)){
                        final TtsManager ttsMng = TtsManager.getInstance();
                        AppUtils.deleteIfOld(TtsManager.getMp3Path(curUrl), new CallbackDispatcher(1, ttsMng, curUrl));
                        tab.reload();
                    } else {
                        tab.loadUrl(curUrl);
                    }
                }
                int visibility;
                if (block) {
                    visibility=View.GONE;
                } else {
                    visibility=View.VISIBLE;
                }
                this.blockJsButton.setVisibility(visibility);
                event = "js_block";
                break;
            }
            case R.id.new_page: {
                browser.toggleWebList();
                event="new_page";
                break;
            }
            case R.id.home: {
                TtsManager.getInstance().pause();
                if (browser.getCurrentTab() != null)
                    browser.getCurrentTab().loadUrl("file:///android_asset/home.html");
                browser.closeDrawer();
                event="home";
                break;
            }
            case R.id.tts_button: {
                View btn=this.playButton;
                // The play button's tag is compared with the play icon. When they match, listening
                // is started through toggleListen; any other icon pauses the TTS manager.
                if (((Integer)btn.getTag()) == R.drawable.gtk_media_play_ltr) {
                    BrowserSettings.getInstance().toggleListen(btn.getContext());
                    event="play";
                }else {
                    TtsManager.getInstance().pause();
                    event = "pause";
                }
                break;
            }
            case R.id.down: {
                event="down";
                // Wraps around, so with three tabs and index 2 selected the next index is 0.
                int nextIndex=browser.getCurrentIndex()+1;
                if(nextIndex >= browser.getTabCount())
                    nextIndex=0;
                browser.selectTab(nextIndex);
                break;
            }
            case R.id.refresh: {
                final Object refTag=this.refreshButton.getTag();
                if(!(refTag instanceof Integer)) {
                    return;
                }
                final  int iconRes=(Integer) refTag;
                // The stored icon decides the action: the stop icon halts loading and reports
                // progress 0, the refresh icon reports progress 1 and reloads, and any other icon
                // only logs "unknown".
                if (iconRes==R.drawable.stop) {
                    tab.stopLoading();
                    browser.onProgressChanged(0);
                    event="stop";
                } else if (iconRes==R.drawable.refresh) {
                    browser.onProgressChanged(1);
                    if (browser.getCurrentTab() != null)
                        browser.getCurrentTab().reload();
                    event="reload";
                }else {
                    event="unknown";
                }
                break;
            }
            case R.id.next: {
                // The event is recorded even when the tab cannot go forward. TTS is paused only
                // when navigation actually happens.
                event="next";
                if (!tab.canGoForward())
                    break;
                TtsManager.getInstance().pause();
                tab.goForward();
                break;
            }
        }
        AdManager.trackAdEvent("ToolBar", event);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public final boolean onLongClick(final View view){
        String event = null;
        EasyBrowser browser= this.browser;
        switch (view.getId()) {
            case R.id.down: {
                // Both the down and home buttons open the same history dialog.
                showHistoryDialog();
                event = "down";
                break;
            }case R.id.refresh: {
                AlertDialog.Builder builder = new AlertDialog.Builder(browser);
                builder.setSingleChoiceItems(new CharSequence[]{browser.getString(R.string.scroll_top),
                    browser.getString(R.string.page_up),
                    browser.getString(R.string.page_down),
                    browser.getString(R.string.scroll_bottom)}, -1, (dialog, item) -> {
                    // The tab is looked up again when an item is tapped, since the dialog can
                    // outlive the tab that was current when it opened.
                    WebView tab = ToolBar.this.browser.getCurrentTab();
                    if (tab != null) {
                        final AbsListView lv =((AlertDialog)dialog).getListView();
                        // Items 0 and 3 jump to the top or bottom and close the dialog. Items 1
                        // and 2 move one page and clear the list's check mark, so the dialog stays
                        // open with nothing marked for repeated paging.
                        switch (item){
                            case 3: {
                                tab.pageDown(true);
                                dialog.dismiss();
                                break;
                            }case 2: {
                                tab.pageDown(false);
                                lv.clearChoices();
                                break;
                            }case 1: {
                                tab.pageUp(false);
                                lv.clearChoices();
                                break;
                            }case 0: {
                                tab.pageUp(true);
                                dialog.dismiss();
                                break;
                            }
                        }
                    }
                }).setPositiveButton(R.string.ok,new ToolBarDialogDismissListener());
                builder.show();
                event = "refresh";
                break;
            }case R.id.next: {
                if (browser.getCurrentTab() != null) {
                    // Copies the tab's back-forward list and preselects its current index j. An
                    // empty list shows no dialog.
                    WebBackForwardList backForwardList = browser.getCurrentTab().copyBackForwardList();
                    int i = backForwardList.getSize();
                    int j = backForwardList.getCurrentIndex();
                    if (i > 0) {
                        final String[] titles = new String[i];
                        for (i=0;; i++){
                            if (i >= titles.length) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(browser);
                                builder.setSingleChoiceItems(titles, j, new HistoryStepClickListener(browser,j));
                                builder.show();
                                break;
                            }
                            titles[i] = backForwardList.getItemAtIndex(i).getTitle();
                            // Entries without a title are labelled by their URL.
                            if (titles[i] == null)
                                titles[i] = backForwardList.getItemAtIndex(i).getUrl();
                        }
                    }
                }
                event = "next";
                break;
            }case R.id.home: {
                showHistoryDialog();
                event = "home";
                break;
            }case R.id.new_page: {
                event = "new_page";
                break;
            }
            default: {
                event = "";
                break;
            }
        }
        AdManager.trackAdEvent("ToolBar", event);
        return true;
    }

    /**
     * Disabled uses a darker gray tint than the down button; enabling removes the tint.
     */
    public final void setNextButtonEnabled(final boolean enabled) {
        ImageView button = this.nextButton;
        if (!enabled) {
            button.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            button.setEnabled(false);
            return;
        }
        button.clearColorFilter();
        button.setEnabled(true);
    }

    /**
     * Shows the indicator only while JavaScript is disabled. Without a current tab the indicator
     * is left as it is.
     */
    public final void updateBlockJsVisibility(){
        BrowserWebView webView=this.browser.getCurrentTab();
        if (webView != null){
            boolean enabled=webView.isJavascriptEnabled();
            this.blockJsButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * The JavaScript container and the TTS button are mutually exclusive: true shows the container
     * and hides TTS, false does the reverse.
     */
    public final void setModeVisibility(final boolean b){
        this.blockJsContainer.setVisibility(b?View.VISIBLE:View.GONE);
        this.ttsButton.setVisibility(b?View.GONE:View.VISIBLE);
    }
    /**
     * Either shows the plain plus icon or redraws the icon with the current tab count.
     */
    public final void updateNewPageButton(final boolean plus) {
        if (plus) {
            this.newPageButton.setImageResource(R.drawable.plus);
        }else {
            drawNewPageIcon();
        }
    }
    /**
     * The read-aloud button follows playback: pause icon while speaking, play icon otherwise.
     */
    public final void setTtsPlaying(final boolean playing) {
        ((TTSButton) this.ttsButton).showIcon(playing ? R.drawable.gtk_media_pause : R.drawable.gtk_media_play_ltr);
    }
    /**
     * browser is assigned before drawNewPageIcon runs, because that method reads the tab count
     * through it. The play button gets no listener of its own: taps arrive through tts_button, and
     * only the play button's tag is read.
     */
    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.browser = (EasyBrowser)context;
        LayoutInflater.from(context).inflate(R.layout.tool_bar, this);
        this.ttsButton=findViewById(R.id.tts_button);
        this.ttsButton.setOnClickListener(this);
        this.playButton = findViewById(R.id.play_button);
        this.refreshButton = findViewById(R.id.refresh);
        this.refreshButton.setOnClickListener(this);
        this.refreshButton.setOnLongClickListener(this);
        this.nextButton = findViewById(R.id.next);
        this.nextButton.setOnClickListener(this);
        this.nextButton.setOnLongClickListener(this);
        this.newPageButton = findViewById(R.id.new_page);
        this.newPageButton.setOnClickListener(this);
        this.newPageButton.setOnLongClickListener(this);
        // Called once the new page button exists, so the tab count is drawn as soon as the view is
        // built.
        drawNewPageIcon();
        this.downButton = findViewById(R.id.down);
        this.downButton.setOnClickListener(this);
        this.downButton.setOnLongClickListener(this);
        this.blockJsButton = findViewById(R.id.block_js);
        this.blockJsContainer = findViewById(R.id.block_js_container);
        this.blockJsContainer.setOnClickListener(this);
        View homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(this);
        homeButton.setOnLongClickListener(this);
    }
}
