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

/**
 * Toolbar that acts as the click and long-click listener for every button wired in the
 * constructor.
 */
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
    private final EasyBrowser browser;

    static {
        DEFAULT_VALUE = 0;
    }

    public ToolBar(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);}
    /**
     * Loads the history entry at index into the current tab. The index must lie within
     * browser.history, and nothing happens without a current tab.
     */
    public static void loadHistoryPage(final ToolBar obj, final int index) {
        final EasyBrowser dd=obj.browser;
        if (dd.getCurrentTab() == null)
            return;
        dd.getCurrentTab().loadUrl((((ResourceKey)dd.history.get(index)).url));
    }
    /**
     * Stores the resource id in the tag as well as showing it, because the refresh click reads the
     * tag to choose between stop and reload. Set this icon only through here.
     */
    public static void setRefreshIcon(final ToolBar obj, final int paramInt) {
        ImageView imv=obj.refreshButton;
        imv.setImageResource(paramInt);
        imv.setTag(paramInt);
    }

    private void showHistoryDialog() {
        final EasyBrowser dd=this.browser;
        final CharSequence[] arrayOfCharSequence = new CharSequence[dd.history.size()];
        for (int i = 0;; i++){
            if (i >= dd.history.size())
            {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(dd);
                localBuilder.setTitle(dd.getString(R.string.history));
                localBuilder.setItems(arrayOfCharSequence, new ToolBarClickListener(this,0));
                localBuilder.show();
                return;
            }
            // Entries are numbered in reverse: with three history items the labels read "3. ...",
            // "2. ...", "1. ...". An empty history still shows a titled dialog with no items.
            arrayOfCharSequence[i] = (dd.history.size() - i + ". " + ((ResourceKey)dd.history.get(i)).name);
        }
    }

    /**
     * The disabled state is shown by a grey tint on top of setEnabled(false); enabling clears the
     * tint.
     */
    public final void setDownButtonEnabled(final boolean paramBoolean)
    {
        ImageView paramColorFilter = this.downButton;
        if (paramBoolean)
        {
            paramColorFilter.clearColorFilter();
            paramColorFilter.setEnabled(true);
            return;
        }
        paramColorFilter.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        paramColorFilter.setEnabled(false);
    }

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
        // A new_page drawable that is not a BitmapDrawable leaves the current icon unchanged.
        if (lastBitmap == null)
            return;
        final EasyBrowser dd=this.browser;
        int i=dd.getTabCount();
        float density = BrowserUtils.getDensity();
        int width=(int) dd.getResources().getDimension(android.R.dimen.app_icon_size);
        // The source bitmap is scaled into a square of the platform app icon size.
        Bitmap result=Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(result);
        Paint localPaint1 = new Paint();
        localPaint1.setDither(true);
        localPaint1.setFilterBitmap(true);
        localCanvas.drawBitmap(lastBitmap, new Rect(0, 0, lastBitmap.getWidth(), lastBitmap.getHeight()), new Rect(0, 0, width, width), localPaint1);
        Paint localPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        localPaint2.setColor(Color.DKGRAY);
        localPaint2.setTextSize(20.0F * density);
        // Counts above 9 show "..." so the label fits the icon. At density 2 the text size is 40
        // px, drawn from x = width/2 + 6 with its baseline at y = width/2 + 26.
        String text=i > 9 ? "..." : String.valueOf(i);
        localCanvas.drawText(text, width / 2.0F + 3.0F * density, width / 2.0F + 13.0F * density, localPaint2);
        this.newPageButton.setImageBitmap(result);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public final void onClick(final View paramView){
        EasyBrowser dd = this.browser;
        final BrowserWebView localBrowserWebView = dd.getCurrentTab();
        String str=null;
        // Without a current tab no button acts, not even the tab list toggle, and no event is
        // tracked.
        if (localBrowserWebView == null)
            return;
        switch (paramView.getId()) {
            default: {
                str= "";
                break;
            }
            case R.id.block_js_container: {
                // The flag holds the new JavaScript state, the inverse of the current one, so true
                // means scripts are being turned back on.
                boolean block = !localBrowserWebView.isJavascriptEnabled();
                localBrowserWebView.setJavascriptEnabled(block);
                dd.onProgressChanged(1);
                final String curUrl = localBrowserWebView.getUrl();
                final String originalUrl=localBrowserWebView.getOriginalUrl();
                // The new setting needs a reload to apply. If the address is unchanged, the page's
                // TTS mp3 path goes to deleteIfOld before reloading; if it differs, the current
                // URL is loaded afresh. With a null URL or an empty original URL nothing is
                // reloaded.
                if ((curUrl != null) && (!TextUtils.isEmpty(originalUrl))) {
                    if (curUrl.equals(originalUrl)){
                        final TtsManager ttsMng = TtsManager.getInstance();
                        AppUtils.deleteIfOld(TtsManager.getMp3Path(curUrl), new CallbackDispatcher(1, ttsMng, curUrl));
                        localBrowserWebView.reload();
                    } else {
                        localBrowserWebView.loadUrl(curUrl);
                    }
                }
                int viz;
                // The indicator is hidden (GONE) once JavaScript is on and shown when it is off,
                // the same rule updateBlockJsVisibility applies.
                if (block) {
                    viz=View.GONE;
                } else {
                    viz=View.VISIBLE;
                }
                this.blockJsButton.setVisibility(viz);
                str = "js_block";
                break;
            }
            case R.id.new_page: {
                dd.toggleWebList();
                str="new_page";
                break;
            }
            case R.id.home: {
                TtsManager.getInstance().pause();
                if (dd.getCurrentTab() != null)
                    dd.getCurrentTab().loadUrl("file:///android_asset/home.html");
                dd.closeDrawer();
                str="home";
                break;
            }
            case R.id.tts_button: {
                View btn=this.playButton;
                // The play button's tag must hold the Integer id of the drawable it shows. The
                // play icon starts reading through BrowserSettings; any other id pauses the
                // TtsManager.
                if (((Integer)btn.getTag()) == R.drawable.gtk_media_play_ltr) {
                    BrowserSettings.getInstance().toggleListen(btn.getContext());
                    str="play";
                }else {
                    TtsManager.getInstance().pause();
                    str = "pause";
                }
                break;
            }
            case R.id.down: {
                str="down";
                // Moves to the next tab and wraps to index 0 after the last; with a single tab it
                // reselects that tab.
                int dtIt=dd.getCurrentIndex()+1;
                if(dtIt >= dd.getTabCount())
                    dtIt=0;
                dd.selectTab(dtIt);
                break;
            }
            case R.id.refresh: {
                final Object refTag=this.refreshButton.getTag();
                // A refresh button without an Integer tag does nothing and tracks no event.
                if(!(refTag instanceof Integer)) {
                    return;
                }
                final  int rtag=(Integer) refTag;
                if (rtag==R.drawable.stop) {
                    localBrowserWebView.stopLoading();
                    dd.onProgressChanged(0);
                    str="stop";
                } else if (rtag==R.drawable.refresh) {
                    dd.onProgressChanged(1);
                    if (dd.getCurrentTab() != null)
                        dd.getCurrentTab().reload();
                    str="reload";
                }else {
                    str="unknown";
                }
                break;
            }
            case R.id.next: {
                str="next";
                if (!localBrowserWebView.canGoForward())
                    break;
                TtsManager.getInstance().pause();
                localBrowserWebView.goForward();
                break;
            }
        }
        // Every click that reaches this point is tracked; unmatched ids report an empty string.
        AdManager.trackAdEvent("ToolBar", str);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public final boolean onLongClick(final View paramView){
        String str = null;
        EasyBrowser eb= this.browser;
        switch (paramView.getId()) {
            case R.id.down: {
                showHistoryDialog();
                str = "down";
                break;
            }case R.id.refresh: {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(eb);
                localBuilder.setSingleChoiceItems(new CharSequence[]{eb.getString(R.string.scroll_top),
                    eb.getString(R.string.page_up),
                    eb.getString(R.string.page_down),
                    eb.getString(R.string.scroll_bottom)}, -1, (dialog, item) -> {
                    WebView forward = ToolBar.this.browser.getCurrentTab();
                    if (forward != null) {
                        final AbsListView lv =((AlertDialog)dialog).getListView();
                        // Items 0 and 3 jump to the top or bottom and close the dialog. Items 1
                        // and 2 move one page and clear the checked item, so the same choice can
                        // be tapped again while the dialog stays open.
                        switch (item){
                            case 3: {
                                forward.pageDown(true);
                                dialog.dismiss();
                                break;
                            }case 2: {
                                forward.pageDown(false);
                                lv.clearChoices();
                                break;
                            }case 1: {
                                forward.pageUp(false);
                                lv.clearChoices();
                                break;
                            }case 0: {
                                forward.pageUp(true);
                                dialog.dismiss();
                                break;
                            }
                        }
                    }
                }).setPositiveButton(R.string.ok,new ToolBarDialogDismissListener());
                localBuilder.show();
                str = "refresh";
                break;
            }case R.id.next: {
                if (eb.getCurrentTab() != null) {
                    WebBackForwardList arrayOfCharSequence1 = eb.getCurrentTab().copyBackForwardList();
                    int i = arrayOfCharSequence1.getSize();
                    int j = arrayOfCharSequence1.getCurrentIndex();
                    // An empty back-forward list shows no dialog, though the event is still
                    // tracked.
                    if (i > 0) {
                        final String[] arrayOfCharSequence = new String[i];
                        for (i=0;; i++){
                            if (i >= arrayOfCharSequence.length) {
                                AlertDialog.Builder localBuilder = new AlertDialog.Builder(eb);
                                localBuilder.setSingleChoiceItems(arrayOfCharSequence, j, new HistoryStepClickListener(eb,j));
                                localBuilder.show();
                                break;
                            }
                            // Falls back to the URL only when the title is null; an empty title
                            // stays empty. The current entry is preselected in the dialog.
                            arrayOfCharSequence[i] = arrayOfCharSequence1.getItemAtIndex(i).getTitle();
                            if (arrayOfCharSequence[i] == null)
                                arrayOfCharSequence[i] = arrayOfCharSequence1.getItemAtIndex(i).getUrl();
                        }
                    }
                }
                str = "next";
                break;
            }case R.id.home: {
                showHistoryDialog();
                str = "home";
                break;
            }case R.id.new_page: {
                str = "new_page";
                break;
            }
            default: {
                str = "";
                break;
            }
        }
        AdManager.trackAdEvent("ToolBar", str);
        // Always consumes the long press, so no click follows it.
        return true;
    }

    /**
     * Same scheme as setDownButtonEnabled, with a different grey tint.
     */
    public final void setNextButtonEnabled(final boolean paramBoolean) {
        ImageView paramColorFilter = this.nextButton;
        if (!paramBoolean) {
            paramColorFilter.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            paramColorFilter.setEnabled(false);
            return;
        }
        paramColorFilter.clearColorFilter();
        paramColorFilter.setEnabled(true);
    }

    public final void updateBlockJsVisibility(){
        BrowserWebView webView=this.browser.getCurrentTab();
        if (webView != null){
            boolean enabled=webView.isJavascriptEnabled();
            this.blockJsButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * The JS block container and the TTS button are never shown together: true shows the container
     * and hides TTS, false the reverse.
     */
    public final void setModeVisibility(final boolean b){
        this.blockJsContainer.setVisibility(b?View.VISIBLE:View.GONE);
        this.ttsButton.setVisibility(b?View.GONE:View.VISIBLE);
    }
    /**
     * true shows a plain plus icon; false redraws the icon with the current tab count.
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
    public ToolBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        // The context must be an EasyBrowser; any other context fails this cast.
        this.browser = (EasyBrowser)paramContext;
        LayoutInflater.from(paramContext).inflate(R.layout.tool_bar, this);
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
        // Must stay after newPageButton is assigned, since drawNewPageIcon writes its bitmap into
        // that view.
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
