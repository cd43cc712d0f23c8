/*
 * Wraps a full-screen-capable WebView for one browser tab. The constructor configures WebSettings
 * and attaches the download, chrome, client, gesture and JavaScript-bridge hooks. Every navigation
 * goes through loadUrl, which rewrites ipfs/ipns URLs, sets the JavaScript flag for the target URL
 * and stops text-to-speech for the page being left. When a page finishes, onPageFinished restores
 * the scroll position, schedules an HTML dump, prefetches the page and injects scripts that log
 * whether next or previous links exist; clickNavigation reuses the same script to click them.
 * Static helpers record the active text-selection action mode and add a read item to it, and
 * sessions are saved to and restored from a Bundle keyed by url, title and encoding.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import component.fswebview.FSWebView;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.tts.AudioPlayer;
import app.tts.TtsManager;
import app.ui.dialogs.FlashDialogListener;
import app.ui.listeners.ToolBarClickListener;
import welvevik.EvaluateTask;
import welvevik.util.FaviconCache;
import easy.browser.R;
import main.BrowserSettings;
import main.EasyApp;
import main.EasyBrowser;
import net.UrlRewriter;
import utils.BrowserUtils;
import utils.AppUtils;
import utils.DefaultVideoPoster;
import utils.DownloadUtils;
import utils.HandlerUtils;
import utils.UrlUtils;

/**
 * One tab's view; the browser passed in is the host used for dialogs, intents, context-menu
 * registration, tab callbacks and the address bar.
 */
@SuppressLint("ViewConstructor")
public final class BrowserWebView extends FSWebView {

    /**
     * Resolved once, when the class loads, from app resources; it becomes the title of the read
     * item that addReadMenuItem adds to selection menus.
     */
    private static final String READ_LABEL = EasyApp.getAppResources().getString(R.string.read);
    /**
     * Width and height of the page snapshot that gets blurred.
     */
    private static final int LARGE_ICON_SIZE = EasyApp.getAppResources().getDimensionPixelSize(R.dimen.remote_view_large_icon_size);
    /**
     * Texts compared with each element's text property by clickMatchingElements; an element
     * matches only if its text equals one entry exactly, so extra whitespace or words around the
     * text mean no match.
     */
    public static final HashSet PREV_WORDS = new HashSet<>(Arrays.asList(
            new String[]{"prev page", "prev chapter", "prev article", "上一页", "上一章", "上一篇", "上 章"})
    );
    /**
     * Forward-link counterpart of PREV_WORDS, used by both detection and clicking.
     */
    public static final HashSet NEXT_WORDS = new HashSet<>(Arrays.asList(
            new String[]{"next page", "next chapter", "next article", "下一页", "下一章", "下一篇", "下 章"})
    );
    final EasyBrowser browser;
    public String lastUrl = "";
    public boolean hasNextLink;
    /** The page has a "previous" link (console "easyBrowser.has_prev_key"); cleared at page start. */
    public boolean hasPrevLink;
    public boolean readerModeLocked;
    public boolean loadImages = true;
    public boolean jsDialogs = true;
    /**
     * The user's JavaScript preference, kept apart from the WebSettings flag, which runJs and
     * updateJavascriptEnabled may switch on for home pages, javascript: URLs and injected scripts.
     */
    private boolean javascriptEnabled = true;
    /**
     * One reused instance, so onPageFinished and destroy can cancel a pending dump by removing
     * exactly this object from the handler.
     */
    private final DumpHtmlTask dumpHtmlTask = new DumpHtmlTask(this);
    /**
     * Sees every touch event before the WebView does (see onTouchEvent).
     */
    private final GestureDetector scrollGestureDetector;
    /**
     * Set by openContextMenu() and cleared when the context menu is created.
     */
    private boolean contextMenuOpen;
    private ActionMode actionMode;
    /**
     * Being in this set changes two paths: onPageFinished schedules no HTML dump for the URL, and
     * reload fetches it through BrowserSettings instead of the WebView reload.
     */
    final HashSet loadedUrls = new HashSet<>();

    @SuppressLint("AddJavascriptInterface")
    public BrowserWebView(EasyBrowser browser, boolean supportCookies) {
        super(browser, null);
        this.browser = browser;
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        {
            final WebSettings settings = getSettings();
            settings.setLoadWithOverviewMode(false);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setMediaPlaybackRequiresUserGesture(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setPluginState(WebSettings.PluginState.OFF);
            settings.setLightTouchEnabled(false);
            // Multiple windows are supported, but scripts may not open windows on their own.
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            if (supportCookies) {
                settings.setDomStorageEnabled(true);
            }
            settings.setNeedInitialFocus(false);
            DefaultVideoPoster.setupWebView(this);
            DefaultVideoPoster.applySettings(this);
            settings.setSaveFormData(true);
            settings.setSavePassword(true);
            settings.setGeolocationEnabled(true);
            settings.setAllowFileAccess(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            // deny scripts in file URLs access to other files and origins
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

            // Registers this view with the host for context menus, which leads to
            // onCreateContextMenu being called.
            browser.registerForContextMenu(this);
        }
        setDownloadListener(new DownloadStartListener(this));
        setWebChromeClient(new EasyChromeClient(this, browser));
        scrollGestureDetector = new GestureDetector(browser, new ScrollGestureListener(this));
        setWebViewClient(new BrowserWebViewClient(this));
        // The bridge is visible to every loaded page's scripts as the global easy_browser object.
        addJavascriptInterface(new JsFeedbackBridge(), "easy_browser");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void runJs(final String js) {
        if (!javascriptEnabled) {
            getSettings().setJavaScriptEnabled(true);
        }
        super.evaluateJavascript(js, null);
        if (!javascriptEnabled && !EasyBrowser.isHomeUrl(getUrl())) {
            HandlerUtils.post(new EvaluateTask(this, 2));
        }
    }

    /**
     * Builds a script that walks every element in document order and stops at the first whose text
     * equals one of myKeys, then clicks it or logs debug. Example: with NEXT_WORDS and shouldclick
     * false, a page with an anchor reading 'next page' logs 'easyBrowser.has_next_key' once. Keys
     * and debug go inside single quotes without escaping, so they must not contain quotes.
     */
    private void clickMatchingElements(HashSet myKeys, String debug, boolean shouldclick) {
        final StringBuilder script =
                new StringBuilder("var myArray=[");
        for (final Object myKey : myKeys) {
            script.append("'").append(myKey).append("',");
        }
        // A trailing comma before ] is legal in a JavaScript array literal, so the last key needs
        // no special case.
        script.append("];");

        // shouldclick is written as a literal true or false, and the break stops after the first
        // match, so at most one element is clicked or logged.
        script
                .append("var mySet = new Set(myArray); var shouldClick=").append(shouldclick).append(";")
                .append("var all = document.getElementsByTagName('*');")
                .append("for(var i=0; i<all.length; i++){ var node = all[i];")
                .append("if (mySet.has(node.text)) {")
                .append("if (shouldClick) {node.click();} else {console.log('").append(debug).append("');} break}}");
        runJs(script.toString());
    }

    @SuppressLint("SetJavaScriptEnabled")
    final void updateJavascriptEnabled(String url) {
        if (EasyBrowser.isHomeUrl(url) ||
                // a javascript: URL run on the home page
                (EasyBrowser.isHomeUrl(getUrl()) && url.toLowerCase().startsWith("javascript:"))) {
            // Always supported
            if (!getSettings().getJavaScriptEnabled()) {
                getSettings().setJavaScriptEnabled(true);
            }
        } else if (url.startsWith("file")) {
            // For file: URIs
            getSettings().setJavaScriptEnabled(false);
        } else {
            // Otherwise use value of javascriptEnabled
            getSettings().setJavaScriptEnabled(javascriptEnabled);
        }
    }

    /**
     * Draws the view into a bitmap, blurs it with a RenderScript intrinsic and stores the result
     * in BrowserSettings under url; this is the artwork that prefetchPage checks for. All the work
     * runs on the caller's thread.
     */
    public static void blurSnapshot(BrowserWebView webView, String url) {
        final BrowserSettings settings = BrowserSettings.getInstance();

        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();

        {
            // get web view snapshot
            int width = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? LARGE_ICON_SIZE : BrowserUtils.getWidth();
            int height = LARGE_ICON_SIZE;
            Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(snapshot);
            Paint paint = new Paint();
            canvas.drawBitmap(snapshot, 0, 0, paint);
            // draw paints the view from its top-left corner, so only the part that fits in width
            // by height is captured.
            webView.draw(canvas);

            Bitmap blurSnapshot = Bitmap.createBitmap(
                    snapshot.getWidth(),
                    snapshot.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // The RenderScript context is created from the host and destroyed once the blurred
            // pixels have been copied out.
            RenderScript rs = RenderScript.create(webView.browser);
            final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, snapshot);
            Allocation tmpOut = Allocation.createFromBitmap(rs, blurSnapshot);
            //Intrinsic Gausian blur filter
            theIntrinsic.setRadius(25f);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            // Copies the blurred pixels from the allocation back into the Java bitmap before rs is
            // destroyed.
            tmpOut.copyTo(blurSnapshot);

            rs.destroy();

            // save it
            settings.putArtwork(blurSnapshot, url);
        }
    }

    /**
     * Opens a market: details intent through the host; AppUtils.startActivitySafely handles a
     * failed launch.
     */
    public static void openFlashStore(BrowserWebView webView) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=com.adobe.flashplayer"));
        AppUtils.startActivitySafely(intent, false, webView.browser);
    }

    public static void openIntent(BrowserWebView webView, Intent intent) {
        AppUtils.startActivitySafely(intent, true, webView.browser);
    }

    /**
     * url is passed both as the download URL and as a later argument, with a HistoryEmptyCallback
     * built from this view.
     */
    public static void startDownload(BrowserWebView webView, String url, String userAgent,
                                     String contentDisposition, String mimeType) {
        DownloadUtils.startDownload(webView.browser, url, userAgent, contentDisposition, mimeType, url,
                new HistoryEmptyCallback(webView, webView));
    }

    public static void openYoutubeStore(BrowserWebView webView) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=com.google.android.youtube"));
        AppUtils.startActivitySafely(intent, false, webView.browser);
    }

    /**
     * Nulling the field here as well as in handleActionModeDestroy makes isActionModeActive return
     * false right after this call.
     */
    public final void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    public final boolean isJavascriptEnabled() {
        return javascriptEnabled;
    }

    /**
     * Logs the html element's inner markup to the console with the prefix MAGIC; the html tag
     * itself is left out because innerHTML is used.
     */
    public final void dumpHtml() {
        this.runJs("console.log('MAGIC'+document.getElementsByTagName('html')[0].innerHTML);");
    }

    /**
     * Uses the URL when the title is empty or equals the WebView error title 'Webpage not
     * available', and an empty string when both are null, so it never returns null.
     */
    public final String getPageTitle() {
        String pageTitle = getTitle();
        if (TextUtils.isEmpty(pageTitle) ||
                "Webpage not available".equals(pageTitle)) {
            pageTitle = getUrl();
        }
        return pageTitle == null ? "" : pageTitle;
    }

    /**
     * Same script as the detection in onPageFinished, but with clicking turned on.
     */
    public final void clickNavigation(boolean hasNext) {
        if (hasNext) {
            clickMatchingElements(NEXT_WORDS, "easyBrowser.has_next_key", true);
        } else {
            clickMatchingElements(PREV_WORDS, "easyBrowser.has_prev_key", true);
        }
    }

    public final boolean isActionModeActive() {
        return actionMode != null;
    }

    /**
     * Only progress strictly between 1 and 100 counts as loading, so 0, 1 and 100 all read as
     * idle.
     */
    public final boolean isLoading() {
        return getProgress() > 1 && getProgress() < 100;
    }

    /**
     * Turns a URL the WebView should not load into an intent and then launches it directly, asks
     * the user first, or drops it. BROWSABLE is added and the component and selector are cleared,
     * so the intent resolves by its data rather than naming a target component.
     */
    public final void openExternalUrl(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException use) {
            Uri uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);

        String scheme = intent.getDataString();
        final EasyBrowser browser = this.browser;
        // A prefix check that is case-sensitive. If no app can take the intent, a dialog offers
        // two install choices and cancel.
        if (scheme != null && scheme.startsWith("vnd.youtube")) {
            // if not handled by youtube.
            if (!AppUtils.startActivitySafely(intent, false, browser)) {
                new AlertDialog.Builder(browser).setMessage(
                        "You need install plugin or client to play video.").setPositiveButton(
                        "Youtube", new ToolBarClickListener(this, 1)
                ).setNeutralButton("Adobe flash", new FlashDialogListener(
                        1, this)).setNegativeButton(
                        R.string.cancel,
                        new EmptyClickListener()
                ).show();
            }
        } else if (scheme != null && (scheme.toLowerCase().startsWith("baidubox")
                || scheme.toLowerCase().contains("taobao"))
                && !scheme.startsWith("fleamarket")) {
            // ignore browsing these apps short cut.
            return;
        } else {
            if (url.startsWith("wtai://wp/mc;")) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("tel:" + url.substring(13)));
            }
            Uri intentUri = intent.getData();
            // mailto links launch at once, without a confirmation dialog.
            if (intentUri != null && intentUri.getScheme() != null &&
                    intentUri.getScheme().equals("mailto")) {
                AppUtils.startActivitySafely(intent, true, browser);
            } else {
                PackageManager packageManager = browser.getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                // Returning here also skips the close-tab check below.
                if (list.isEmpty()) {
                    // if there is no app can handle it. just ignore
                    return;
                }
                Object desc = intent;
                // With exactly one handler the dialog names that app's label; with several it
                // shows the intent's string form.
                if (list.size() == 1) {
                    // use application name instead of the intent
                    desc = list.get(0).loadLabel(packageManager);
                }

                String text = browser.getString(R.string.should_open, desc);

                new AlertDialog.Builder(browser).setMessage(text).setPositiveButton(
                        R.string.ok,
                        new IntentClickListener(this, intent)

                ).setNegativeButton(R.string.cancel,
                        new EmptyClickListener()
                ).show();
            }
        }

        // If there's nothing to go back to, close the tab
        if (this.copyBackForwardList().getSize() == 0) {
            browser.closeTabView(this);
        }
    }

    /**
     * Applies the saved encoding first. It then restores the WebView state if the raw WebView
     * state entry exists, and otherwise loads the saved url; a bundle saved before the page fully
     * loaded has no state and takes the url path.
     */
    public final void restoreSession(Bundle savedInstanceState) {
        String encoding = savedInstanceState.getString("encoding");
        if (encoding != null && !encoding.equals(getSettings().getDefaultTextEncodingName())) {
            getSettings().setDefaultTextEncodingName(encoding);
        }

        final byte[] state = savedInstanceState.getByteArray("WEBVIEW_CHROMIUM_STATE");
        if (state == null) {
            String url = savedInstanceState.getString("url");
            if (url != null) {
                // Without saved WebView state, start from the saved URL
                this.loadUrl(url);
            }
        } else {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Returns null when there is no URL, so callers must handle a missing session. WebView state
     * is included only once progress has reached 100.
     */
    public final Bundle saveSession() {
        String url = this.getUrl();
        String title = this.getPageTitle();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("created", System.currentTimeMillis());
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("encoding", this.getSettings().getDefaultTextEncodingName());

        if (this.getProgress() == 100) {
            saveState(bundle);
        }
        return bundle;
    }

    /**
     * A null url means the current page. It submits a DeferredBrowserAction to the app executor
     * unless artwork is already stored for url (ignored when force is set) or UrlRewriter says to
     * skip prefetching. onPageFinished always passes force.
     */
    public final void prefetchPage(String url, boolean force) {
        if (url == null) {
            url = getUrl();
        }
        if (url != null && (force || BrowserSettings.getInstance().getArtwork(url) == null)
                && !UrlRewriter.shouldSkipPrefetch(getContext())) {
            ExecutorService service = EasyApp.getExecutor();
            DeferredBrowserAction action = new DeferredBrowserAction(this, url, 0);
            service.submit(action);
        }
    }

    public final void setJavascriptEnabled(boolean enabled) {
        this.javascriptEnabled = enabled;
    }

    /**
     * The flag is cleared again in onCreateContextMenu.
     */
    public final void openContextMenu() {
        contextMenuOpen = true;
    }

    @Override
    public final void destroy() {
        removeAllViews();
        setWebChromeClient(null);
        setDownloadListener(null);
        HandlerUtils.removeCallbacks(dumpHtmlTask);

        super.destroy();
    }

    @Override
    public final void evaluateJavascript(final String script,
                                         ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
    }

    @Override
    public final void loadUrl(String url) {
        if (url.startsWith("ipfs") || url.startsWith("ipns")) {
            url = UrlRewriter.rewrite(url);
        }

        updateJavascriptEnabled(url);
        // On a real navigation (not javascript:), speech stops only if the player is currently
        // reading the page being left.
        if (!url.toLowerCase().startsWith("javascript:") && getUrl() != null) {
            TtsManager ttsManager = TtsManager.getInstance();
            String currentUrl = getUrl();
            // Requires the TtsManager player to be an AudioPlayer; any other type throws
            // ClassCastException here.
            AudioPlayer player = (AudioPlayer) ttsManager.getPlayer();
            if (player.isPlaying() && player.isCurrent(currentUrl)) {
                ttsManager.stop();
            }
        }
        super.loadUrl(url);
        EasyBrowser browser = this.browser;
        // Only a visible tab updates the address bar, and url is passed as both of its values.
        boolean isOnTop = this.getVisibility() == VISIBLE;
        if (isOnTop && !url.toLowerCase().startsWith("javascript:")) {
            browser.addressBar.setPageInfo(url, url);
        }
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public final void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        if (contextMenuOpen) {
            contextMenuOpen = false;
        }
    }

    @Override
    @android.annotation.SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {
        this.scrollGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            browser.hideWebList();

            if (!this.hasFocus()) {
                this.requestFocus();
            }
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public final void reload() {
        String url = this.getUrl();
        if (!TextUtils.isEmpty(url)) {
            String host = UrlUtils.getHost(url);
            FaviconCache.evictBitmap(host);
        }

        if (url != null &&
                loadedUrls.contains(url)) {
            BrowserSettings.getInstance().fetchPage(null, url, false, new CallbackDispatcher(0, this, url));
        } else {
            super.reload();
        }
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(callback instanceof ActionMode.Callback2
                ? new ActionModeCallback2Wrapper(this, callback)
                : new ActionModeCallbackWrapper(this, callback));
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(callback instanceof ActionMode.Callback2
                ? new ActionModeCallback2Wrapper(this, callback)
                : new ActionModeCallbackWrapper(this, callback), type);
    }

    /**
     * In order: refresh the favicon (not for home pages), notify the browser, restore the saved
     * scroll position, turn on DOM storage, schedule the dump, prefetch, then detect navigation
     * links.
     */
    static void onPageFinished(BrowserWebView webView, WebView view, String url) {
        EasyBrowser browser = webView.browser;

        if (!EasyBrowser.isHomeUrl(url)) {
            FaviconCache.refreshFavicon(view);
        }

        browser.onTabPageFinished(view);
        browser.notifyTabsChanged();

        Point p = browser.getScrollPosition(url);
        if (p != null) {
            view.scrollTo(p.x, p.y);
            view.invalidate();
        }

        // After the first finished page, DOM storage stays on even if the view was built with
        // supportCookies false.
        if (!webView.getSettings().getDomStorageEnabled()) {
            webView.getSettings().setDomStorageEnabled(true);
        }

        final DumpHtmlTask dumpTask = webView.dumpHtmlTask;
        // Any dump pending from an earlier page is cancelled; a new one runs after 1000 ms, and
        // only for URLs not in loadedUrls.
        HandlerUtils.removeCallbacks(dumpTask);
        if (!webView.loadedUrls.contains(url)) {
            HandlerUtils.postDelayed(dumpTask, 1000L);
        }

        // auto prefetch the page
        webView.prefetchPage(url, true);

        // detect next/previous links for pagination
        webView.clickMatchingElements(
                NEXT_WORDS, "easyBrowser.has_next_key", false);
        webView.clickMatchingElements(
                PREV_WORDS, "easyBrowser.has_prev_key", false);
    }

    /**
     * The same case-sensitive prefix test that loadUrl uses to decide on rewriting.
     */
    static boolean isIpfsUrl(BrowserWebView webView, String url) {
        return url.startsWith("ipfs") || url.startsWith("ipns");
    }

    /**
     * Records the mode before delegating, so isActionModeActive and finishActionMode can see it.
     */
    static boolean createActionMode(BrowserWebView webView,
                                    ActionMode.Callback callback, ActionMode mode, Menu menu) {
        webView.actionMode = mode;
        return callback.onCreateActionMode(mode, menu);
    }

    /**
     * Adds the read item unless an item titled with the read string already exists; items titled
     * with the search string are skipped during the check.
     */
    static void addReadMenuItem(BrowserWebView webView, Menu menu) {
        String readLabel = READ_LABEL;
        Resources resources = webView.getResources();
        String searchTitle = resources.getString(R.string.search);
        String readTitle = resources.getString(R.string.read);

        // check if already added.
        int size = menu.size();
        boolean hasReadItem = false;
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            CharSequence title = item.getTitle();

            if (TextUtils.equals(searchTitle, title)) {
                continue;
            }

            if (TextUtils.equals(readTitle, title)) {
                // found it.
                hasReadItem = true;
            }
        }

        if (!hasReadItem) {
            // add it.
            try {
                // If the menu rejects order 327680 with either exception, the item is added again
                // with order 0.
                menu.add(
                        0,
                        1717986918,
                        327680,
                        readLabel);
            } catch (IllegalArgumentException e) {
                menu.add(
                        0,
                        1717986918,
                        0,
                        readLabel);
            } catch (IndexOutOfBoundsException e) {
                menu.add(
                        0,
                        1717986918,
                        0,
                        readLabel);
            }
        }
    }

    /**
     * For the read item, injects a script that logs 'easyBrowser.read' followed by the selected
     * text, trying window.getSelection, then document.getSelection, then document.selection. The
     * original callback still receives every item.
     */
    static boolean handleActionItem(BrowserWebView webView,
                                    ActionMode.Callback callback, ActionMode mode, MenuItem item) {
        // 1717986918 is the id of the read menu item
        if (1717986918 == item.getItemId()) {
            // read webview text
            final String javascript = "(function(){var txt;" +
                    "var start = '" + System.currentTimeMillis() + "';" +
                    "var key = 'easyBrowser.read';" +
                    "if (window.getSelection) {  txt = window.getSelection().toString();" +
                    "} else if (window.document.getSelection) {  txt = " +
                    "window.document.getSelection().toString();" +
                    "} else if (window.document.selection) {  txt = " +
                    "window.document.selection.createRange().text;}" +
                    "console.log(key + txt);" +
                    "})()";

            webView.runJs(javascript);
        }
        return callback.onActionItemClicked(mode, item);
    }

    /**
     * Clears the recorded mode before delegating, matching createActionMode.
     */
    static void handleActionModeDestroy(BrowserWebView webView,
                                        ActionMode.Callback callback, ActionMode mode) {
        webView.actionMode = null;
        callback.onDestroyActionMode(mode);
    }
}
