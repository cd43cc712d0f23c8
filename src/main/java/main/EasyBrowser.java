/*
 * Runs a tabbed web browser screen. Each tab is a BrowserWebView held twice, as a child of
 * webContainer and as an item of pagesAdapter, always at the same index, and the current tab is
 * the first visible child. Startup has three steps: onCreate wires the views and then submits
 * loadBrowserData to the executor, which reads history and bookmarks and submits LoadTabsRunnable;
 * once tabs exist, restoreTabs calls handleIntent to open any URL from outside. Pages report back
 * through handleJsMessage, whose prefix-coded messages drive the home page, the reading view, the
 * debugger and the save dialog. History and bookmarks are ResourceKey lists stored as serialized
 * strings, while tab URLs are kept in SharedPreferences under PAGE0..PAGE8.
 */
package main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.QrCodeDecoder;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import app.ads.AdListener;
import app.ads.AdManager;
import adapter.EngineConfig;
import adapter.TabPagerAdapter;

import listeners.BrowserListener;

import welvevik.util.FaviconCache;
import welvevik.util.FileUtil;
import welvevik.util.UrlUtil;

import component.AddressBar;
import component.CustomSwipeToRefresh;
import component.EdgeDragOnlyDrawerLayout;
import component.QuickBar;
import component.ToolBar;
import component.fswebview.ScrollListener;
import component.readview.ReadingView;

import easy.browser.R;

import app.feed.FeedManager;

import app.browser.listeners.ActivityResultHandler;
import app.browser.listeners.AppBarOffsetListener;
import app.browser.listeners.ArticleData;
import app.browser.listeners.LoadTabsRunnable;
import app.browser.listeners.BrowserActionRunnable;
import app.browser.listeners.ClosePageClickListener;
import app.browser.listeners.BrowserHolder;
import app.browser.listeners.BrowserTaskRunnable;
import app.browser.listeners.RestoreTabClickListener;
import listeners.CacheFaviconRunnable;
import app.browser.listeners.ReadTextRunnable;
import app.browser.listeners.AddBookmarkClickListener;
import app.browser.listeners.ContextMenuRunnable;
import app.browser.listeners.BookmarkRemovalRunnable;
import app.browser.listeners.DialogDismissListener;
import app.browser.listeners.RemoveBookmarkClickListener;
import app.browser.listeners.SaveTabsRunnable;
import app.browser.listeners.LinkMenuItemListener;
import app.browser.listeners.MediaCompletionListener;
import app.browser.listeners.MediaErrorListener;
import app.browser.listeners.MediaNotificationManager;
import app.browser.listeners.NoOpClickListener;
import app.browser.listeners.ReloadRefreshListener;
import app.browser.listeners.SaveArchiveClickListener;
import listeners.SaveBookmarksRunnable;
import listeners.SaveHistoryRunnable;
import listeners.SavePageRunnable;
import app.browser.listeners.StoreKey;
import app.browser.listeners.DebugVerifyClickListener;
import app.browser.listeners.HistoryRemovalRunnable;
import app.browser.listeners.DebugRunClickListener;
import app.browser.listeners.TimestampComparator;
import app.browser.listeners.TitleComparator;

import com.google.zxing.Result;

import search.SearchProvider;
import search.SearchProviders;

import theme.ThemeUtils;

import tasks.SetToolBarIcon;

import app.tts.AudioPlayer;
import app.tts.TtsManager;

import app.ui.dialogs.FlashDialogListener;
import ui.PickerContract;

import app.webview.BrowserWebView;
import app.webview.DeferredBrowserAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import provider.BrowserProvider2;

import utils.AdsBrowserUtils;
import utils.BrowserUtils;
import utils.AppUtils;
import utils.DownloadUtils;
import utils.EventBus;
import utils.FileChooserHandler;
import utils.HandlerUtils;
import utils.LayoutWatcher;
import utils.ResourceKey;
import utils.SaveDataClickListener;
import utils.UrlUtils;

public class EasyBrowser extends AppCompatActivity implements BrowserListener, ScrollListener {

	/**
	 * Ids for context menu items. onCreateContextMenu and addQrCodeMenu add items with these ids,
	 * and onContextMenuAction switches on the same values, so each id must stay distinct.
	 */
	private static final int CONTEXT_MENU_ID_DOWNLOAD = 0;
	private static final int CONTEXT_MENU_ID_DELETE = 1;
	private static final int CONTEXT_MENU_ID_OPEN_NEWTAB = 3;
	private static final int CONTEXT_MENU_ID_COPYLINK = 4;
	private static final int CONTEXT_MENU_ID_SHARE = 5;
	private static final int CONTEXT_MENU_ID_OPEN_BACKGROUND = 6;
	private static final int CONTEXT_MENU_ID_SHORTCUT = 7;
	private static final int CONTEXT_MENU_ID_REMOVE_BOOKMARK = 8;
	private static final int CONTEXT_MENU_ID_REMOVE_HISTORY = 9;
	private static final int CONTEXT_MENU_ID_BOOKMARK = 10;
	private static final int CONTEXT_MENU_ID_SAVE = 11;
	private static final int CONTEXT_MENU_ID_QRCODE = 12;
	/**
	 * isHomeUrl compares against this exact string, so the same page with a query or fragment
	 * appended does not count as home.
	 */
	private static final String HOME_URL = "file:///android_asset/home.html";

	/**
	 * Holds one BrowserWebView per tab in pagesAdapter order. showTab keeps exactly one child
	 * VISIBLE, and getCurrentIndex finds the current tab by that visibility.
	 */
	private ViewGroup webContainer;
	private InputMethodManager inputMethodManager;
	public AddressBar addressBar;
	private QuickBar quickBar;
	public ToolBar toolBar;
	private View toolbarShadow;
	private View webListShadow;
	private EdgeDragOnlyDrawerLayout drawerLayout;
	private CustomSwipeToRefresh readingSwipeRefresh;
	private CoordinatorLayout coordinator;
	private PageScrollingBehavior swipeBehavior;
	private SwipeRefreshLayout swipeRefresh;
	private Dialog debugDialog;
	private EditText debugCmd;
	private EditText debugAttr;
	private EditText debugValue;
	private TextView debugTarget;
	private TextView debugConsole;
	private WebView loadingWebView;
	private AlertDialog loadingDialog;
	private ProgressBar loadingProgress;
	private RelativeLayout loadingLayout;
	/**
	 * Written only by updateLayout, and only when the keyboard opens or closes. goBack and
	 * handleBackPress hide the keyboard before they handle any other back action.
	 */
	boolean keyboardVisible;
	private View rootView;
	private LayoutWatcher keyboardListener;

	private ReadingView readingView;
	private View closePageButton;
	private ListView webList;

	private int toolbarOffset;
	/**
	 * Sorted by historyComparator and capped at 48 entries by recordHistory. Stored in the private
	 * file "history" through saveListToFile.
	 */
	public final ArrayList<ResourceKey> history = new ArrayList<>();
	/**
	 * Re-sorted by title after loading and after each addition. Index-based removal through menu
	 * item orders refers to positions in this sorted order.
	 */
	public final ArrayList<ResourceKey> bookmarks = new ArrayList<>();
	public final ArrayList<ResourceKey> downloads = new ArrayList<>();
	private FileChooserHandler fileChooser;
	protected int searchEngine;
	protected Locale locale;
	private final TitleComparator bookmarkComparator = new TitleComparator();
	private EditText bookmarkTitleEdit;
	/**
	 * Four expanded/collapsed flags for the home page sections. Index i is stored under prefs key
	 * "collapse"+(i+1) by onStop, read back in onCreate, and changed by easybrowser.collapse
	 * intents from the home page.
	 */
	private final boolean[] collapseStates = new boolean[]{false, true, true, true};

	protected TabPagerAdapter pagesAdapter;
	private FrameLayout fullscreenContainer;
	private AppBarLayout appBar;
	SharedPreferences prefs;
	protected boolean startedExternally;
	ClipboardBinder clipboardBinder;
	private final ServiceConnection serviceConnection = new BrowserServiceConnection(this);

	private EventSubscriber observer;
	private boolean serviceStarted;
	private final BroadcastReceiver actionReceiver = new ActionBroadcastReceiver(this);

	/**
	 * Maps a URL string to its last saved Point. Tabs that show the same URL share one entry.
	 */
	private final HashMap scrollPositions = new HashMap<>();
	/**
	 * Maps a WebView to the Integer id of its page-finished notification, so removeNotification
	 * can cancel that notification later.
	 */
	private final HashMap notificationIds = new HashMap<>();

	private static final TimestampComparator historyComparator = new TimestampComparator();
	/**
	 * One static params object is shared by the fullscreen container and the view placed inside
	 * it.
	 */
	private static final FrameLayout.LayoutParams fullMatchParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * 80 dp converted to pixels. This is how far the reading pane slides in the hint animations.
	 */
	private static final float slideDistance = BrowserUtils.dpToPx(80.0f);
	private AnimatorSet openAnimator;
	private AnimatorSet closeAnimator;
	private VideoView customVideoView;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private int originalOrientation;
	private AdManager adManager;
	/**
	 * Ten minutes in milliseconds. onStart shows an ad only when more time than this has passed
	 * since the "last_ad_dismiss" timestamp.
	 */
	private static final long adDismissInterval = TimeUnit.MINUTES.toMillis(10);
	View adBackground;
	private final AdListener adListener = new AdCallbacks(this);
	private Snackbar popup;
	/**
	 * Pixel height of the bottom bar. setToolbarOffset uses it to scale the toolbar translation
	 * against the app bar height.
	 */
	private static final int bottomBarHeight = EasyApp.getAppResources()
			.getDimensionPixelSize(R.dimen.bottomBarHeight);
	private Result qrResult;
	private static final SharedPreferences searchPrefs =
			EasyApp.getPrefs(StoreKey.SEARCH_ENGINE);
	private static final SharedPreferences listenPrefs =
			EasyApp.getPrefs(StoreKey.LISTEN_INFO);
	/**
	 * Set by markPendingBack. onStart replays the back press once and clears this flag, but only
	 * while the ad background is visible.
	 */
	boolean pendingBack;
	public static final int DEFAULT_PAGE_INDEX = 0;

	/**
	 * Order matters here. The window feature and the whole-document-draw switch must come before
	 * the layout is inflated, findViewById needs the inflated layout, and the receiver, service
	 * binding and bus subscription are each undone in onDestroy.
	 */
	@Override
    @SuppressLint({"InflateParams", "UnspecifiedRegisterReceiverFlag"})
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrowserSettings.getInstance().init();

		// WebView requires this call before any WebView exists, so it runs ahead of
		// setContentView, which creates the tab and reading web views.
		WebView.enableSlowWholeDocumentDraw();

		// Window features must be requested before the content view is set.
		getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);

		String downloadUrl = null;

		// Reading the extra can throw when the intent's extras cannot be unparcelled. Any
		// exception leaves downloadUrl null, and startup carries on.
		try {
			downloadUrl = getIntent().getStringExtra("url");
		} catch (Exception ex) {
		}

		// No tab exists yet at start, so the default user agent is used.
		if (downloadUrl != null) {
			DownloadUtils.downloadFile(this, downloadUrl,
					WebSettings.getDefaultUserAgent(this), getIntent().getStringExtra("contentDisposition"),
					getIntent().getStringExtra("mimeType"), getIntent().getStringExtra("referer"));

		}

		pagesAdapter = new TabPagerAdapter(this, new ArrayList());
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		locale = this.getBaseContext().getResources().getConfiguration().locale;

		// The default is 0. setSearchEngine always stores a chosen index plus one.
		searchEngine = searchPrefs.getInt("search_engine", 0);
		// The defaults leave the first home page section expanded and the other three collapsed.
		collapseStates[0] =
				prefs.getBoolean("collapse1", false);

		collapseStates[1] = prefs.getBoolean("collapse2", true);

		collapseStates[2] = prefs.getBoolean("collapse3", true);

		collapseStates[3] = prefs.getBoolean("collapse4", true);

        inputMethodManager =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Passing a null parent leaves the layout's root params to setContentView.
		setContentView(getLayoutInflater().inflate(R.layout.browser, null));
        // Lists and intent data load off the main thread, right after the layout exists. The task
        // ends by submitting LoadTabsRunnable.
        EasyApp.getExecutor().submit(() -> loadBrowserData(this));
		toolBar = findViewById(R.id.tool_bar);
		toolbarShadow = findViewById(R.id.toolbar_shadow);

		webListShadow = findViewById(R.id.web_list_shadow);
        webList = findViewById(R.id.web_list);
		// Turning off the fading edge and the scrolling cache keeps the tab list drawing live
		// views while it scrolls.
		webList.setFadingEdgeLength(0);
		webList.setScrollingCacheEnabled(false);
		webList.setAdapter(pagesAdapter);
		addressBar = findViewById(R.id.address_bar);
		quickBar = findViewById(R.id.quick_bar);
		PickerContract scanContract = new PickerContract();
        // AndroidX only accepts a result launcher registered before the activity is STARTED, so it
        // is registered here. ActivityResultHandler receives the scan result, and the address bar
        // listener gets the launcher to start scans.
        ActivityResultHandler handler = new ActivityResultHandler(0, this);
        androidx.activity.result.ActivityResultLauncher scanLauncher =
                registerForActivityResult(scanContract, handler);
		AddressBarActionListener addressBarAction =
                new AddressBarActionListener(this, scanLauncher);
		addressBar.setActionListener(addressBarAction);

        adBackground = findViewById(R.id.ad_bg);

        swipeBehavior = new PageScrollingBehavior(this);
        appBar = findViewById(R.id.appbar);
        coordinator = findViewById(R.id.coordinator);
        rootView = findViewById(R.id.root_view);
        // LayoutWatcher observes rootView and reports to a BrowserHolder. It is attached here and
        // detached in onDestroy.
        keyboardListener = new LayoutWatcher(rootView, new BrowserHolder(this));
        keyboardListener.attach();

		readingView = findViewById(R.id.reading_web);
		readingView.setListener(this);
		closePageButton = findViewById(R.id.close_page_button);
		closePageButton.setOnClickListener(new ClosePageClickListener(this));
		// Favicons are stored in the app-private "databases" directory.
		WebIconDatabase.getInstance().open(getDir("databases", MODE_PRIVATE).getPath());
        webContainer = findViewById(R.id.webpages);
		swipeRefresh = findViewById(R.id.swipe_container);
		final float density = getResources().getDisplayMetrics().density;
		// The pull distance scales with screen density. At density 2.0 the user must pull 96 × 2 =
		// 192 px before a reload starts.
		swipeRefresh.setDistanceToTriggerSync((int) (density * 96.0f));
        swipeRefresh.setOnRefreshListener(new ReloadRefreshListener(this));
        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		((CoordinatorLayout.LayoutParams) swipeRefresh.getLayoutParams())
				.setBehavior(swipeBehavior);

		// The swipe container carries swipeBehavior, set just above. updateAppBar later calls
		// onDependentViewChanged on that same instance.
		swipeRefresh.setNestedScrollingEnabled(true);

        swipeRefresh.setOnChildScrollUpCallback(new BrowserHolder(this));
        // The drag-callback line below casts the app bar's layout params behavior to
        // AppBarLayout.Behavior. The layout must therefore give the app bar that behavior.
        appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this));
		((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior()).setDragCallback(new AppBarDragCallback());
        readingSwipeRefresh = findViewById(R.id.reading_swipe_container);
        readingSwipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		readingSwipeRefresh.setOnRefreshListener(new com.google.android.material.search.ReadingRefreshListener(
				this));
		// The drawer starts closed. isDrawerOpen tests the reading pane, readingSwipeRefresh, as
		// the drawer view.
		drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawers();
        drawerLayout.addDrawerListener(new DrawerStateListener(this));
		closeDrawer();
        setStatusBarDark(ThemeUtils.isDarkMode(this));
        {
			// The feed singleton is created on the main thread. TTS setup runs on the executor
			// through StartupTask with code 2.
			FeedManager.getInstance();
			TtsManager ttsManager = TtsManager.getInstance();
			EasyApp.getExecutor().submit(new androidx.core.widget.StartupTask(2, ttsManager));
		}

		// From API 33 (TIRAMISU) the receiver is registered as not exported, so only broadcasts
		// from this app reach it. Older versions take no flag. onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_show_next_page");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionReceiver, intentFilter);
		}

		// BIND_AUTO_CREATE creates LiveService for the binding. onDestroy unbinds, and
		// handleIntent starts the service separately once the activity is resumed.
		Intent serviceIntent = new Intent(this, LiveService.class);
		bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		// The null check stops a second subscriber from being registered. onDestroy unregisters it
		// and sets the field back to null.
		if(observer == null) {
			observer = new EventSubscriber();
			EventBus.register(observer);
		}
		if(this.adManager == null) {
			this.adManager = new AdManager(this);
		}
		// onPause schedules the same refresh. Both create the AdManager when it is missing, and
		// onDestroy destroys it.
		this.adManager.scheduleRefresh(true);
	}

	/**
	 * The collapse flags are written with the same four keys that onCreate reads. YouTube tabs are
	 * paused before the activity stops.
	 */
	@Override
	protected final void onStop() {
		prefs.edit().putBoolean("collapse1", collapseStates[0])
				.putBoolean("collapse2", collapseStates[1])
				.putBoolean("collapse3", collapseStates[2])
				.putBoolean("collapse4", collapseStates[3]).apply();
		setYoutubePlayback(false);
		super.onStop();
	}

    /**
     * While the ad background is visible, onStart only replays a back press that markPendingBack
     * deferred. Otherwise it posts an ad check: a dismissal 11 minutes ago gives 660000 ms, which
     * is more than 600000, so the ad is shown.
     */
    @Override
    public final void onStart() {
        super.onStart();
        setYoutubePlayback(true);
        if (adBackground != null && adBackground.getVisibility() == View.VISIBLE) {

            if (pendingBack) {
                pendingBack = false;
                onBackPressed();
            }
        } else {
            HandlerUtils.post(() -> {

                if (adManager != null) {
                    SharedPreferences prefs =
                            EasyApp.getPrefs(StoreKey.ADS);
                    // A missing timestamp reads as 0, so an ad is due the first time this check
                    // runs.
                    long lastDismiss = prefs.getLong("last_ad_dismiss", 0);
                    if (System.currentTimeMillis() - lastDismiss >
                            EasyBrowser.adDismissInterval) {

                        adManager.showAd(adListener);
                    }
                }
            });
        }
    }

    /**
     * Only tabs whose URL contains "youtube", in any letter case, are resumed or paused. Every
     * other tab is left as it is across stop and start.
     */
    private void setYoutubePlayback(boolean enable) {

        for (int i = 0; i < getTabCount(); ++i) {
            BrowserWebView webView = getTab(i);
            if (webView == null) {
                continue;
            }
            if (webView.getUrl() != null
                    && webView.getUrl().toLowerCase().contains("youtube")) {
                if (enable) {
                    webView.onResume();
                } else {
                    webView.onPause();
                }
            }
        }
    }

    /**
     * Runs on the executor. It deletes cache files, merges stored history and bookmarks into the
     * activity's lists, may import the system bookmark provider once, sorts the bookmarks, flags
     * an external launch, and then submits LoadTabsRunnable with the saved tab index.
     */
    public static void loadBrowserData(final EasyBrowser context) {
        AppUtils.cleanupCache();

        File historyFile = new File(AppUtils.getAppFilesDir() + "history");
        // The check runs before anything is saved. The saveListToFile calls below create the file,
        // so the import runs at most until its first save.
        boolean firstStart = !historyFile.exists();
        context.loadListFromFile("history", context.history);
        context.loadListFromFile("bookmark", context.bookmarks);
        // The import is limited to the first start and to SDK versions above 23.
        if (firstStart && Build.VERSION.SDK_INT > 23) {
            Uri bookmarkByDate =
                    Uri.parse("content://browser/bookmarks");
            Cursor c = context.getContentResolver()
                    .query(bookmarkByDate,
                            BrowserProvider2.BOOKMARKS_PROJECTION, null, null,
                            "date DESC");
            // The query may return null. A returned cursor is closed whether or not it had any
            // rows.
            if (c != null) {
                if (c.moveToFirst()) {
                    int titleIndex = c.getColumnIndex("title");
                    int urlIndex = c.getColumnIndex("url");
                    int bookmarkIndex = c.getColumnIndex("bookmark");
                    int timestampIndex = c.getColumnIndex("date");

                    // Rows are keyed by URL, so each URL yields one entry. With rows in date DESC
                    // order, a later put overwrites an earlier one, so the oldest row of a URL is
                    // the one kept.
                    Map<String, ResourceKey> srcHistory = new HashMap<>();
                    Map<String, ResourceKey> srcBookmark = new HashMap<>();

                    while (!c.isAfterLast()) {
                        String url = c.getString(urlIndex).trim();
                        ResourceKey item = new ResourceKey(c.getString(titleIndex),
                                url, UrlUtils.getHost(url),
                                c.getLong(timestampIndex));
                        // Any bookmark column value of 1 or more files the row as a bookmark.
                        // Every other row goes into history.
                        if (c.getInt(bookmarkIndex) >= 1) {
                            srcBookmark.put(url, item);
                        } else {
                            srcHistory.put(url, item);
                        }

                        c.moveToNext();
                    }

                    context.history.addAll(srcHistory.values());
                    context.bookmarks.addAll(srcBookmark.values());
                }

                c.close();
            }

            // Both lists are saved right away, so the history file exists on later starts and the
            // import does not run again.
            context.saveListToFile("history", context.history);
            context.saveListToFile("bookmark", context.bookmarks);
        }

        // The home page expects bookmarks ordered by title, matching the sort done in addBookmark.
        Collections.sort(context.bookmarks, context.bookmarkComparator);
        // Any action other than MAIN marks an external launch. handleIntent opens its URL once the
        // tabs are restored.
        if (!Intent.ACTION_MAIN.equals(context.getIntent().getAction())) {
            context.startedExternally = true;
        }

        // web_index is the container index that showTab saved when a tab was last shown.
        int index = context.prefs.getInt("web_index", DEFAULT_PAGE_INDEX);
        EasyApp.getExecutor().submit(new LoadTabsRunnable(context, index, null));
    }

    /**
     * Entries from the private file come first, then entries from a copy under
     * AppUtils.downloadDir, if one exists. Both sets are appended into list. An IOException in
     * either file is ignored, and the list keeps whatever was read up to that point.
     */
    private void loadListFromFile(String listName, ArrayList list) {

        try (FileInputStream fis = openFileInput(listName)) {
            ObjectInputStream ois = openEntryStream(fis);
            readEntries(ois, list);
        } catch (IOException ignored) {

        }

        File downloadDirCopy = new File(
                AppUtils.downloadDir + listName);
        if (downloadDirCopy.exists()) {
            try (FileInputStream fis = new FileInputStream(downloadDirCopy)) {
                ObjectInputStream ois = openEntryStream(fis);
                readEntries(ois, list);
            } catch (IOException ignored) {

            }
        }
    }

    /**
     * The stream resolves only java.lang.String class descriptors and rejects every proxy. Any
     * other class in the data throws InvalidClassException, which ends readEntries. Timestamps are
     * written as primitive longs, so they need no class descriptor.
     */
    private static ObjectInputStream openEntryStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName());
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces)
                    throws IOException, ClassNotFoundException {
                throw new InvalidClassException("proxy");
            }
        };
    }

    /**
     * Each record is name, url and host as String objects followed by a long timestamp, the order
     * writeEntries uses. A null name stops the loop. Because writeEntries writes no terminator, a
     * normal read ends when the stream runs out and throws an IOException, which is swallowed.
     * Entries that equal one already in out are skipped.
     */
    private static void readEntries(ObjectInputStream ois, ArrayList out) {

        try {
            while (true) {
                String name = (String) ois.readObject();
                if (name == null) {
                    break;
                }
                String url = (String) ois.readObject();
                String host = (String) ois.readObject();
                long timestamp = ois.readLong();
                ResourceKey entry = new ResourceKey(name, url, host,
                        timestamp);
                if (!out.contains(entry)) {
                    out.add(entry);
                }
            }
            ois.close();
        } catch (IOException | ClassNotFoundException ignored) {

        }
    }

	/**
	 * Dispatches on the message text. MAGIC dumps are checked first for every page, then home page
	 * messages, then debugger, read, select and console echo, and last the next and previous link
	 * flags. Only an empty message returns false; every other message is consumed.
	 */
	@SuppressLint("InflateParams")
	public final boolean handleJsMessage(BrowserWebView webView, String message) {

		if (TextUtils.isEmpty(message)) {
			return false;
		}
		String url = webView.getUrl();

		// Everything after the 5-character prefix is stored in lastUrl. If the save dialog is
		// open, that text is shown as plain text in place of the spinner, and the article is
		// parsed on the executor.
		if (message.startsWith("MAGIC")) {
			webView.lastUrl = message.substring(5);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				BrowserWebView currentTab = getCurrentTab();
				if (currentTab != null) {
					loadingDialog.setTitle(currentTab.getPageTitle());
					if (isHomeUrl(currentTab.getUrl())) {
						loadingDialog.setIcon(R.drawable.explorer);
					} else {
						loadingDialog.setIcon(new BitmapDrawable(currentTab.getFavicon()));
					}
					// The text/plain MIME type makes the dump display as literal text instead of
					// being rendered.
					loadingWebView.loadData(currentTab.lastUrl, "text/plain; charset=utf-8", null);
					loadingWebView.setVisibility(View.VISIBLE);
					loadingProgress.setVisibility(View.GONE);
					loadingDialog.show();
				}
			}
			if (webView.getUrl() != null) {
				String requestUrl = webView.getUrl();
				// Parsing runs off the main thread, and its callback is onReadingDataLoaded. Feed
				// content is passed in only when the page is home and the drawer is open.
				EasyApp.getExecutor().execute(() -> {
					ReadingView.parseArticle(requestUrl, webView.lastUrl,
							(article) -> onReadingDataLoaded(this, (ArticleData) article),
							isHomeUrl(requestUrl) && isDrawerOpen() ? FeedManager.getInstance().takeContent() : null, null, null);
				});

			}
			return true;

		} else if (isHomeUrl(url)) {

			// Clearing jsDialogs stops recordHistory from initialising the home page a second time
			// for the same load.
			if ("onDomContentLoaded".equals(message)) {
				webView.jsDialogs = false;
				HomePage.initHomePage(webView, this, bookmarks, history,
						downloads, collapseStates, locale);
			} else if ("Uncaught ReferenceError: setTitle is not defined"
					.equals(message)
					|| "ReferenceError: Can't find variable: setTitle"
					.equals(message)) {
				// Either engine wording of the missing setTitle error means the home page script
				// was not ready, so the page is reloaded.
				webView.reload();
			} else if (message.startsWith("intent://easybrowser") && (webView.getVisibility() == View.VISIBLE)) {
				// These intent URIs are accepted only from the visible home tab. If parsing fails,
				// the raw text becomes a VIEW intent's data, whose action is never the collapse
				// action.
				Intent intent;
				try {
					intent = Intent.parseUri(message, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException e) {
					Uri uri = Uri.parse(message);
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}

				// The index extra must lie in 0..3, the range of collapseStates. The new value is
				// saved in onStop.
				if ("easybrowser.collapse".equals(intent.getAction())) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						int index = bundle.getInt("index");
						boolean collapsed = intent.getExtras().getBoolean("collapsed");
						collapseStates[index] = collapsed;
					}
				}
			} else if (message.startsWith("easybrowser.delete.bookmark=")) {
				// Handle deletion of bookmarks
				String bookMark = message.substring(28);
				// 28 is the length of "easybrowser.delete.bookmark=". Only the first bookmark with
				// exactly this URL is removed and saved.
				if (TextUtils.isEmpty(bookMark)) {
					return true;
				}
				for (int i = 0; i < bookmarks.size(); i++) {
					ResourceKey bookMarkLink = bookmarks.get(i);
					if (bookMark.equals(bookMarkLink.url)) {
						bookmarks.remove(i);
						EasyApp.getExecutor().submit(new SaveBookmarksRunnable(0, this));
						break;
					}
				}
			} else if (message.startsWith("easybrowser.delete.history=")) {
				// Handle deletion of history
				String historyUrl =
						message.substring(27);
				// 27 is the length of "easybrowser.delete.history=". As with bookmarks, only the
				// first exact URL match is removed.
				if (TextUtils.isEmpty(historyUrl)) {
					return true;
				}
				for (int i = 0; i < history.size(); i++) {
					ResourceKey historyLink = history.get(i);
					if (historyUrl.equals(historyLink.url)) {
						history.remove(i);
						EasyApp.getExecutor().submit(new SaveHistoryRunnable(0, this));
						break;
					}
				}
			}
		} else if (message.startsWith("easybrowserDebugMessage:")) {
			// 24 is the length of "easybrowserDebugMessage:". The dialog is built once and reused,
			// so its Run and Verify listeners stay bound to the tab that first opened it.
			// runJavascript and initDebugLogic need the debug* fields that are filled only here.
			message = message.substring(24);

			if (debugDialog == null) {
				LinearLayout debugView = (LinearLayout) getLayoutInflater().inflate(R.layout.debugger, null);

				debugTarget = debugView.findViewById(R.id.target);
				debugConsole = debugView.findViewById(R.id.console);
				debugAttr = debugView.findViewById(R.id.attr);
				debugValue = debugView.findViewById(R.id.value);
				debugCmd = debugView.findViewById(R.id.cmd);

                Button verifyButton = debugView.findViewById(R.id.verify);


				Button runButton = debugView.findViewById(R.id.run);
				runButton.setOnClickListener(new DebugRunClickListener(webView, this));
				verifyButton.setOnClickListener(new DebugVerifyClickListener(webView, this));
				debugDialog = new Dialog(this);
				debugDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				if(debugDialog.getWindow() != null) {
					debugDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				debugDialog.setContentView(debugView);
				debugDialog.setCanceledOnTouchOutside(true);
			}
			debugTarget.setText(message);
			debugConsole.setText("");
			debugDialog.show();
		} else if (message.startsWith("easyBrowser.read")) {
			if(url != null) {
				webView.clearFocus();
				// 16 is the length of "easyBrowser.read". Text is handled only when the page has a
				// URL, and ReadTextRunnable processes it on the executor.
				String text = message.substring(16);
				if (TextUtils.isEmpty(text)) {
					return true;
				}
				EasyApp.getExecutor().submit(new ReadTextRunnable(this, text));
			}
		} else if(message.startsWith("easyBrowser.select")) {
			message.substring(18);

		} else if(debugDialog != null && debugDialog.isShowing()) {
			// While the debug dialog is showing, every other message is echoed to the console.
			// This branch comes before the next/prev checks, so those flags stay unset in the
			// meantime.
			debugConsole.setText(message);
		} else if(message.equals("easyBrowser.has_next_key")) {
			// The flag is stored on the tab that sent it. Only a visible tab also lifts the
			// settings suspension.
			webView.hasNextLink = true;
			if (webView.getVisibility() == View.VISIBLE) {
				BrowserSettings.getInstance().setSuspended(false);
			}
		}else if(message.equals("easyBrowser.has_prev_key")) {
			webView.hasPrevLink = true;
			if (webView.getVisibility() == View.VISIBLE) {
				BrowserSettings.getInstance().setSuspended(false);
			}
		}
		return true;
	}

	/**
	 * A null title or URL is sent as an empty string. FLAG_ACTIVITY_NEW_TASK is set on the share
	 * intent, not on the chooser.
	 */
	public final void shareUrl(String title, String url) {

		if (title == null) {
			title = "";
		}
		if (url == null) {
			url = "";
		}

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, url);
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(Intent.createChooser(share,
				getString(R.string.shareurl)));
	}

	/**
	 * Static entry point to loadAddress, taking the activity as a parameter.
	 */
	public static void requestLoadAddress(EasyBrowser context, String url) {
		context.loadAddress(url);
	}

	final void loadAddress(String url) {

		BrowserWebView currentView = getCurrentTab();
		if (currentView == null) {
			return;
		}
		// If it's not a URL, perform search
        if (!url.contains("://")) {
			// If no provider is found for the current engine, the words are left unchanged.
			if (!Patterns.WEB_URL.matcher(url).matches()) {

				SearchProvider searchProvider =
                        SearchProviders.forEngine(this, EngineConfig.currentId());
				if (searchProvider != null) {
					url = searchProvider.buildUrl(url);
				}
            } else {
                url = "https://".concat(url);

            }

        }

		if (url == null || UrlUtil.normalizeUrl(url) == null) {
			currentView.runJs(url);
		} else {
			currentView.loadUrl(url);
		}
	}

	/**
	 * A single FileChooserHandler serves this path and openFileChooser. Its result comes back
	 * through onActivityResult with request code 1001.
	 */
	public final void showFileChooser(ValueCallback
        uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {

        if (fileChooser == null) {
            fileChooser = new FileChooserHandler(this);
        }
        fileChooser.onShowFileChooser(uploadMsg, fileChooserParams);
    }

	/**
	 * This affects only the reading pane's spinner. The page spinner is driven by
	 * onProgressChanged and showTab.
	 */
	public final void setRefreshing(boolean refreshing) {
		readingSwipeRefresh.setRefreshing(refreshing);
	}

	/**
	 * Looks up the parsed article for the current URL. New HTML is loaded with the spinner on,
	 * unchanged HTML just stops the spinner, and a missing article clears the pane. Nothing
	 * happens for an empty URL or after onDestroy has set readingView to null.
	 */
	final void updateReadingView() {

		String url = getCurrentUrl();
		if (!TextUtils.isEmpty(url) && readingView != null) {
			BrowserSettings settings = BrowserSettings.getInstance();

			ArticleData article = settings.getSourceInfo(url);
			if (article != null) {
				String html = article.html;
				if (readingView.isNewHtml(html)) {
                    readingSwipeRefresh.setRefreshing(true);
					readingView.loadHtml(url, html);
				} else {
                    readingSwipeRefresh.setRefreshing(false);
                }

			}else {
				readingView.clearPage();
			}
		}
	}

	private void saveTabs() {

		// All nine slots are cleared first, so a session with fewer tabs leaves no stale PAGE or
		// PAGE_JS keys behind.
		for (int i = 0; i < 9; i++) {
			prefs.edit().remove("PAGE" + i).remove("PAGE_JS" + i).apply();
		}
		// At most 9 tabs are stored, the same limit createTab enforces when ads are available.
		// Each tab's URL and JS flag is written to its own index, even when the URL is null.
		int maxTabs = Math.min(getTabCount(), 9);
		List<Bundle> pageStates = new ArrayList<Bundle>();
		for (int i = 0; i < maxTabs; i++) {
            BrowserWebView view = getTab(i);
            if (view == null) {
                continue;
            }
            String url = view.getUrl();
            prefs.edit().putString("PAGE" + i, url)
					.putBoolean("PAGE_JS" + i, view.isJavascriptEnabled())
					.apply();
			// Only non-null session bundles are collected. SaveTabsRunnable writes them off the
			// main thread.
			Bundle state = view.saveSession();
			if (state != null) {
				pageStates.add(state);
			}
		}

		EasyApp.getExecutor().submit(new SaveTabsRunnable(this, pageStates));
	}

	/**
	 * Any view's window token identifies the window, so the tab list's token is enough here.
	 */
	public final void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(webList.getWindowToken(), 0);
	}

	/**
	 * With the list showing, this button opens a home tab right after the current one and closes
	 * both the list and the drawer. Otherwise it refreshes and shows the list, ends any text
	 * selection, and hides the toolbar shadow when the current tab is the last one.
	 */
	public final void toggleWebList() {
		if (isWebListVisible()) {
			openTab(getCurrentIndex() + 1, HOME_URL, true);
			hideWebList();
			closeDrawer();
		} else {
			notifyTabsChanged();
			webList.setVisibility(View.VISIBLE);

			webListShadow.setVisibility(View.VISIBLE);
            BrowserWebView currentTab = getCurrentTab();
            if (currentTab != null &&
                currentTab.isActionModeActive()) {
                currentTab.finishActionMode();
            }

            boolean lastPageOrNoPage = getCurrentIndex() == getTabCount() - 1;
			toolbarShadow.setVisibility(
					(lastPageOrNoPage) ? View.GONE : View.VISIBLE);
			toolBar.updateNewPageButton(isWebListVisible());
		}
	}

	private boolean isWebListVisible() {
        return webList.getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns at once when the list is already GONE. The toolbar shadow comes back only when the
	 * toolbar itself is visible.
	 */
	public final void hideWebList() {
		if (webList.getVisibility() == View.GONE) {
			return;
		}
		webList.setVisibility(View.GONE);

		webListShadow.setVisibility(View.GONE);
		if (toolBar.getVisibility() == View.VISIBLE) {
			toolbarShadow.setVisibility(View.VISIBLE);
		}
		closePageButton.setBackgroundResource(R.drawable.circle);
        toolBar.updateNewPageButton(isWebListVisible());
	}

	public final void notifyTabsChanged() {
        pagesAdapter.notifyDataSetChanged();
	}

	public final void onProgressChanged(int progress) {
        addressBar.onProgressChanged(progress);
        // Only progress strictly between 0 and 100 counts as loading. At 45 both spinners turn on.
        // At 100 the page spinner stops, but the reading spinner is left alone, because it is only
        // ever turned on here.
        boolean isLoading = progress < 100 && progress > 0;

		if (isLoading) {
            readingSwipeRefresh.setRefreshing(true);
		}
        swipeRefresh.setRefreshing(isLoading);
        BrowserSettings.getInstance().setSuspended(false);
	}

	/**
	 * A null URL ends the call early. Otherwise any old notification for this view is cancelled,
	 * the toolbar is updated, and a visible tab is bound to the settings and the reading pane.
	 */
	public final void onTabPageFinished(WebView view) {
		String url = view.getUrl();
		if (url == null) {
			return;
		}

		BrowserSettings.getInstance().cancelCall(url);
		removeNotification(view);
        toolBar.updateBlockJsVisibility();
        toolBar.setNextButtonEnabled(view.canGoForward());

        // Only the visible tab becomes the settings' web view and stops the pull spinner.
        if (view.getVisibility() == View.VISIBLE) {
            BrowserWebView webView = (BrowserWebView) view;
            BrowserSettings.getInstance().setWebView(webView);
            updateReadingView();
            swipeRefresh.setRefreshing(false);
        }

        // A notification is posted for pages that finish in a hidden tab or while the activity is
        // not resumed. Its id is kept per view so removeNotification can cancel it.
        if (view.getVisibility() != View.VISIBLE || !isActivityResumed()) {
            Intent intent = new Intent(this, EasyBrowser.class);
            String pageTitle;
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("shouldGoBackDirectly", true);
            intent.setData(Uri.parse(url));
            pageTitle = view.getTitle();
            if (pageTitle == null) {
                pageTitle = "";
            }
            int resId = R.drawable.explorer;
            String host = UrlUtils.getHost(url);
            int notifyId =
				    MediaNotificationManager.showNotification(intent, resId, pageTitle,
							"EasyBrowser", true,
						FaviconCache.getBitmap(host));
			// put replaces any earlier id, so each view maps to at most one live notification. The
			// id is also added to EasyApp.notificationIds.
			notificationIds.put(view, notifyId);
			EasyApp.notificationIds.add(Integer.valueOf(notifyId));
		}
	}

	/**
	 * Null views and views with no recorded notification are ignored.
	 */
	private void removeNotification(WebView view) {
		if (view == null) {
			return;
		}
		Integer notifyId =
				(Integer) notificationIds.get(view);
		if (notifyId != null) {
			MediaNotificationManager.cancelNotification(notifyId);
			notificationIds.remove(view);
		}
	}

	/**
	 * Only the visible tab updates the toolbar mode, starts TTS for the URL and turns on both
	 * spinners.
	 */
	public final void onPageStarted(WebView view, String url) {
		if (view.getVisibility() == View.VISIBLE) {
			updateNavigationState();
			BrowserSettings settings = BrowserSettings.getInstance();
			if(url != null) {
				TtsManager.getInstance().play(url);
			}

			settings.setSuspended(false);
            readingSwipeRefresh.setRefreshing(true);
			swipeRefresh.setRefreshing(true);
		}
	}

	public final void recordHistory(WebView view, String title) {
		String url = view.getUrl();
		String pageTitle = title;
		// Home, the app-name title and the chromewebdata error page are never recorded. An empty
		// title is replaced by the URL itself.
		if(!TextUtils.isEmpty(url) && !isHomeUrl(url) && !getString(R.string.browser_name).equals(title) && !"data:text/html,chromewebdata".equals(url)) {
			if (TextUtils.isEmpty(title)) {
                pageTitle = url;
            }
            // URLs of 50000 characters or more are not passed to SavePageRunnable, but they still
            // enter the history list.
            if (url.length() < 50000) {
                EasyApp.getIoExecutor()
                        .submit(new SavePageRunnable(this, url, pageTitle));
            }
			history.add(0, new ResourceKey(pageTitle, url, UrlUtils.getHost(url),
					System.currentTimeMillis()));
			Collections.sort(history, historyComparator);
			// Keep one entry per host
			Map entryByHost = new HashMap();
			int index;
			// Walking from the last index to the first means the lowest sorted index wins for each
			// host. For example, entries at 5 and 2 with host "a.com" leave the entry at 2 in the
			// map.
			for (index = history.size() - 1; index >= 0; --index) {
				entryByHost.put(history.get(index).host,
						history.get(index));
			}
			// HashMap values come back in no defined order, which is why the list is sorted again
			// below.
			history.clear();
			history.addAll(entryByHost.values());
			HashSet historyUrls = new HashSet();
			for (Object link : history) {
				historyUrls.add(((ResourceKey) link).url);
			}
			// Open tabs whose URL is not yet in history are added with the current time. This can
			// bring a second entry for a host back into the list.
			index = getTabCount();
			for (int i = 0; i < index; i++) {
				WebView tab = getTab(i);
				if (tab != null) {
					String lastUrl = tab.getUrl();
					if (lastUrl != null) {
						if (!historyUrls.contains(lastUrl)) {
							ResourceKey currentLink = new ResourceKey(tab.getTitle(),
									lastUrl, UrlUtils.getHost(lastUrl),
									System.currentTimeMillis());
							history.add(currentLink);
						}
					}
				}
			}
			Collections.sort(history, historyComparator);
			// Purge excessive history items

			while (history.size() > 48) {
				// Everything past index 47 is removed, and an icon deletion is launched for each
				// removed entry.
				ResourceKey exceedLink = history
                        .remove(48);
                FileUtil.launchDeleteIcon(
                        UrlUtils.getHost(exceedLink.host));
            }

			EasyApp.getExecutor().submit(new SaveHistoryRunnable(0, this));

		}
		// Titles are recorded for every view, including skipped pages. Only the visible tab
		// updates the address bar and lifts the suspension.
		BrowserSettings settings = BrowserSettings.getInstance();

		settings.putTitle(view.getUrl(), title);
		if (view.getVisibility() == View.VISIBLE) {
			addressBar.setPageInfo(url, title);
			settings.setSuspended(false);
		}

		if (view instanceof BrowserWebView) {
			BrowserWebView webView = (BrowserWebView) view;
			// jsDialogs makes home initialisation happen once per load, whether it comes from here
			// or from onDomContentLoaded.
			if (webView.jsDialogs && isHomeUrl(url) && "home.html".equals(title)) {
				webView.jsDialogs = false;
				HomePage.initHomePage(view, this, bookmarks, history, downloads, collapseStates, locale);
			}
		}
	}

    /**
     * The animator is built on first use from the pane's x at that moment, then reused without
     * reading x again. In RTL the pane slides left. The whole sequence ends back at the start
     * position.
     */
    public static void animateSwipeIn(EasyBrowser context) {

	    if (context.openAnimator == null) {
	        float x = context.readingSwipeRefresh.getX();
            CustomSwipeToRefresh view = context.readingSwipeRefresh;
			boolean rtl =
                    ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
            float xTo = rtl ? x - slideDistance : x + slideDistance;
			context.openAnimator = createSlideAnimator(context.readingSwipeRefresh, x, xTo);
        }

		// The reading pane is made visible before the animation starts. animateSwipeOut leaves
		// visibility unchanged.
		context.readingSwipeRefresh.setVisibility(View.VISIBLE);
		context.openAnimator.start();
	}

	/**
	 * Same animation as animateSwipeIn, but in the opposite direction, with its own cached
	 * animator.
	 */
	static void animateSwipeOut(EasyBrowser context) {

		if (context.closeAnimator == null) {
			float x = context.readingSwipeRefresh.getX();
			CustomSwipeToRefresh view = context.readingSwipeRefresh;
			boolean rtl =
					ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
			float xTo = rtl ? x + slideDistance : x - slideDistance;
			context.closeAnimator = createSlideAnimator(context.readingSwipeRefresh, x, xTo);
		}

		context.closeAnimator.start();
	}

	// Slides the view to xTo, then bounces it back to xFrom
	private static AnimatorSet createSlideAnimator(
		CustomSwipeToRefresh view, float xFrom, float xTo) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", xFrom, xTo);
		// The "x" property calls View.setX. Each leg takes 500 ms, so the whole set runs for one
		// second.
		animator.setDuration(500);
		ObjectAnimator bounce = ObjectAnimator.ofFloat(view, "x", xTo, xFrom);
		bounce.setInterpolator(new BounceInterpolator());
		bounce.setDuration(500);
		AnimatorSet setAnimator = new AnimatorSet();

		setAnimator.playSequentially(animator, bounce);
		return setAnimator;
	}

	/**
	 * pos indexes bookmarks in their sorted order. The dialog shows that bookmark's name, and
	 * RemoveBookmarkClickListener performs the removal.
	 */
	protected final void confirmRemoveBookmark(int pos) {
		new AlertDialog.Builder(this)
		        .setTitle(R.string.remove_bookmark)
		        .setMessage(bookmarks.get(pos).name)
		        .setPositiveButton(R.string.ok, new RemoveBookmarkClickListener(this, pos))
		        .setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public final boolean onMenuOpened(int type, Menu menu) {
		// The menu key opens the save/copy dialog with its spinner; the page's MAGIC dump fills it.
		BrowserWebView currentTab = getCurrentTab();
		if (currentTab != null) {
			// The dialog and its WebView are built once. onDestroy removes and destroys the
			// WebView.
			if (loadingDialog == null) {

				loadingLayout =
						(RelativeLayout) getLayoutInflater().inflate(R.layout.wait_loading, null);
				loadingProgress = loadingLayout.findViewById(R.id.load_progress);

				loadingWebView = new WebView(this);
				loadingLayout.addView(loadingWebView);

				loadingDialog = new AlertDialog.Builder(this)
			            .setView(loadingLayout).setTitle(getString(R.string.browser_name))
			            .setIcon(R.drawable.explorer)
			            .setNegativeButton(R.string.copy,
								new FlashDialogListener(2, this))
			            .setPositiveButton(R.string.save,
								new SaveArchiveClickListener(this))
						.create();
				loadingDialog.setOnDismissListener(new DialogDismissListener(this));
			}
			// Showing the dialog, switching it to the spinner, then calling dumpHtml is the
			// sequence that leads the page to send its MAGIC message, which replaces the spinner
			// with the text.
			loadingDialog.show();
			showLoading(this);
			currentTab.dumpHtml();
		}
		// Returning false stops the system options menu from opening; the dialog takes its place.
		return false;
	}


	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, view, menuInfo);

		// Only tabs get a menu. Any other view keeps just what super added.
		if(!(view instanceof BrowserWebView)) {
			return;
		}
		BrowserWebView webView = (BrowserWebView) view;

		final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
		final int hitType = hitTestResult.getType();
		String extra = hitTestResult.getExtra();
		String link = extra;
		if (extra != null && extra.startsWith("downloads://file:/")) {
			link = "file:///" + extra.substring(18);
		}
		final String url = link;

		LinkMenuItemListener linkMenuAction = new LinkMenuItemListener(this, url, webView);
		menu.setHeaderTitle(url);
		if (url != null) {
			webView.openContextMenu();
			MenuItem  openNewTab = menu.add(0, CONTEXT_MENU_ID_OPEN_NEWTAB, 0, R.string.open_new);
			openNewTab.setOnMenuItemClickListener(linkMenuAction);
			MenuItem openBackgroundTab = menu.add(0, CONTEXT_MENU_ID_OPEN_BACKGROUND, 0, R.string.open_background);
			openBackgroundTab.setOnMenuItemClickListener(linkMenuAction);
			if (extra.startsWith("downloads://")) {
				MenuItem deleteDownload = menu.add(0, CONTEXT_MENU_ID_DELETE, 0, R.string.delete);
				deleteDownload.setOnMenuItemClickListener(linkMenuAction);
			}
			// file URLs get only the open and delete items.
			if (url.startsWith("file://")) {
				return;
			}
			MenuItem copyUrl = menu.add(0, CONTEXT_MENU_ID_COPYLINK, 0, R.string.copy_url);
			copyUrl.setOnMenuItemClickListener(linkMenuAction);
			MenuItem sharePage = menu.add(0, CONTEXT_MENU_ID_SHARE, 0, R.string.shareurl);
			sharePage.setOnMenuItemClickListener(linkMenuAction);

			// Images also get a save item, and a QR lookup on the IO executor may add one more
			// item later.
			if(WebView.HitTestResult.IMAGE_TYPE == hitType || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == hitType) {
				MenuItem saveImage = menu.add(0, CONTEXT_MENU_ID_SAVE, 0, R.string.save);
				saveImage.setOnMenuItemClickListener(linkMenuAction);
				EasyApp.getIoExecutor().submit(new ContextMenuRunnable(this, url, menu, linkMenuAction));
			}

			String currentUrl = getCurrentUrl();
			// Bookmark and history items appear only on the home page. Each item's order holds the
			// matching list index, and onContextMenuAction reads that index back through getOrder.
			if (isHomeUrl(currentUrl)) {
				boolean added = false;

				for (int i = bookmarks.size() - 1; i >= 0; i--) {
					// A match also counts when the link differs only by a trailing "/". Searching
					// from the end means the highest matching index is used.
					if (bookmarks.get(i).url.equals(url) || url.equals(bookmarks.get(i).url + "/")) {
						MenuItem addShortcut = menu.add(0, CONTEXT_MENU_ID_SHORTCUT, i, R.string.add_shortcut);
						addShortcut.setOnMenuItemClickListener(linkMenuAction);
						MenuItem removeBookmark = menu.add(0, CONTEXT_MENU_ID_REMOVE_BOOKMARK, i, R.string.remove_bookmark);
						removeBookmark.setOnMenuItemClickListener(linkMenuAction);
						added = true;
						break;
					}
				}
				if (!added) {
					MenuItem addBookmark = menu.add(0, CONTEXT_MENU_ID_BOOKMARK, 0, R.string.add_bookmark);
					addBookmark.setOnMenuItemClickListener(linkMenuAction);
				}

				for (int i = history.size() - 1; i >= 0; i--) {
					if (history.get(i).url.equals(url) || url.equals(history.get(i).url + "/")) {
						MenuItem removeHistory = menu.add(0, CONTEXT_MENU_ID_REMOVE_HISTORY, i, R.string.remove_history);
						removeHistory.setOnMenuItemClickListener(linkMenuAction);
						break;
					}
				}
			}
		}
	}

	/**
	 * A request that arrives while a custom view is showing is declined at once through its own
	 * callback. drawerLayout being GONE serves as the fullscreen marker that goBack, onPause and
	 * onResume test.
	 */
	public final void showCustomView(View view, int requestedOrientation,
										WebChromeClient.CustomViewCallback customViewCallback) {
		if (customView != null) {
			customViewCallback.onCustomViewHidden();
			return;
		}
		// The current orientation is saved so exitFullscreen can restore it.
		this.originalOrientation = getRequestedOrientation();
		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		fullscreenContainer = new FullscreenContainer(this);
		fullscreenContainer.addView(view, fullMatchParams);
		decorView.addView(fullscreenContainer, fullMatchParams);
		drawerLayout.setVisibility(View.GONE);
		customView = view;
		this.customViewCallback = customViewCallback;
		// A focused VideoView child gets completion and error listeners and starts playing, so
		// onPause and onResume can pause and resume it.
		if (((ViewGroup) customView).getFocusedChild() instanceof VideoView) {
			this.customVideoView = (VideoView) ((ViewGroup) customView).getFocusedChild();
			this.customVideoView.setOnCompletionListener(new MediaCompletionListener(this));
			this.customVideoView.setOnErrorListener(new MediaErrorListener(this));
			this.customVideoView.requestFocus();
			customVideoView.start();
		}
		setRequestedOrientation(requestedOrientation);
	}

	/**
	 * The drawer is made visible even when no custom view exists, which clears the fullscreen
	 * marker in every case.
	 */
	public final void exitFullscreen() {
		drawerLayout.setVisibility(View.VISIBLE);
		if (customView == null) {
			return;
		}
		((FrameLayout) getWindow().getDecorView()).removeView(fullscreenContainer);
		this.fullscreenContainer = null;
		if (customVideoView != null) {
			ViewParent parent = customVideoView.getParent();
			if (parent == customView) {
				((ViewGroup) customView).removeView(customVideoView);
			}
			customVideoView = null;
		}
		this.customView = null;
		// The page is told that it left fullscreen.
		customViewCallback.onCustomViewHidden();
		customViewCallback = null;
		setRequestedOrientation(originalOrientation);

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {

		// A single placeholder item makes the menu key available; onMenuOpened then shows the save
		// dialog in its place.
		menu.add("menu");

		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first back event is handled here. Repeats from a held key fall through to
			// super.
			if (keyEvent.getRepeatCount() == 0) {
				goBack();
				return true;
			}
		}
        return super.onKeyDown(keyCode, keyEvent);
    }

	/**
	 * Returns 0 when no child is visible or the container is empty. In the empty case
	 * getCurrentTab then returns null, because 0 is not below a count of 0.
	 */
	public final int getCurrentIndex() {
        for (int i = 0; i < webContainer.getChildCount(); i++) {
            View child = webContainer.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return 0;
	}

	public final BrowserWebView getCurrentTab() {
        int c = webContainer.getChildCount();
        int currentIndex = getCurrentIndex();
		return currentIndex >= 0 && currentIndex < c ?
                (BrowserWebView) webContainer.getChildAt(currentIndex) : null;
	}

    public final String getCurrentUrl() {
        WebView currentTab = getCurrentTab();
        if (currentTab == null) {
            return "";
        }
        String url = currentTab.getUrl();
        return url != null ? url : "";
    }

	/**
	 * New tabs opened this way always use a temporary session and have JavaScript enabled.
	 */
	public final BrowserWebView openTab(int index, String url,
										boolean select) {
		return createTab(url, index, select, true, true);
	}

    public final BrowserWebView createTab(String url, int index,
                                    boolean select, boolean tmpSession,
                                    boolean enableJs) {
		// With ads available, tabs are capped at 9 and a toast is posted. Callers must handle the
		// null return.
		if (pagesAdapter.getCount() == 9 && AdsBrowserUtils.adsAvailable) {
			EasyApp application = (EasyApp) getApplication();
			String message = getString(R.string.nomore_pages);
			HandlerUtils.post(() -> EasyApp.showToast(application, message));
			return null;
		}

		BrowserWebView view = new BrowserWebView(this, tmpSession);
		view.setJavascriptEnabled(enableJs);
		view.setNestedScrollingEnabled(true);
		view.setScrollListener(this);
		// The view starts hidden and is inserted into the container and the adapter at the same
		// index, which keeps the two orders aligned.
		view.setVisibility(View.GONE);
		webContainer.addView(view, index);
		pagesAdapter.insert(view, index);
		pagesAdapter.notifyDataSetInvalidated();
		if (select) {
			selectTab(index);
		}
		// loadImages records whether the tab was opened selected. closeTab uses it to choose the
		// next tab.
		view.loadImages = select;
		if(url != null) {
			// A home URL is loaded into the current tab, which is the new tab only when select is
			// true. An unselected home tab stays blank.
			if (isHomeUrl(url)) {
				if (getCurrentTab() != null) {
					getCurrentTab().loadUrl(HOME_URL);
				}
			}
			else view.loadUrl(url);
		}
		if (!isWebListVisible()) {
            toolBar.drawNewPageIcon();
		}

        BrowserSettings.getInstance().setPageCount(getTabCount());
        toolBar.setDownButtonEnabled(getTabCount() > 1);

        return view;
	}

	/**
	 * Finds the tab's adapter position by equals and closes the first match. Views that are not
	 * tabs change nothing but the down-button state.
	 */
	public final void closeTabView(WebView webView) {
		if (webView == null) {
			return;
		}
		for (int i = 0; i < pagesAdapter.getCount(); i++) {
			if (webView.equals(pagesAdapter.getItem(i))) {
				closeTab(i);
				break;
			}
		}
        toolBar.setDownButtonEnabled(getTabCount() > 1);
	}

	/**
	 * Stops the tab and pauses TTS if it plays this URL, then removes the tab from adapter and
	 * container before destroying it. Closing the last tab opens a fresh home tab at 0.
	 */
	public final void closeTab(int position) {

		BrowserWebView webView = getTab(position);
		if (webView == null) {
			return;
		}

		webView.stopLoading();
		int currentIndex = getCurrentIndex();

		if (null != webView.getUrl()) {
			String url = webView.getUrl();
			AudioPlayer player = (AudioPlayer) TtsManager.getInstance().getPlayer();
			if (player.isCurrent(url)) {
				player.pause();
			}
		}

		pagesAdapter.remove(webView);

		pagesAdapter.notifyDataSetInvalidated();
		webContainer.removeView(webView);
		webView.destroy();
		if (getTabCount() == 0) {
			hideWebList();
			openTab(DEFAULT_PAGE_INDEX, HOME_URL, true);
		}
		if (getCurrentTab() != null) {
			BrowserWebView currentView = getCurrentTab();
			BrowserSettings.getInstance().setWebView(currentView);
			updateReadingView();
		}

		BrowserSettings.getInstance().setPageCount(getTabCount());
        if (!isWebListVisible()) {
            toolBar.drawNewPageIcon();

        }
        // select the next page, moved to same position as before
		if (currentIndex == position && !webView.loadImages) {
			currentIndex = currentIndex == getTabCount() ? currentIndex - 1
					: currentIndex;
		} else {
			currentIndex = (currentIndex >= position && currentIndex > 0) ? currentIndex - 1
					: currentIndex;
		}
		selectTab(currentIndex);
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
										  Intent intent) {

		// 1001 goes to the file chooser when one exists. 2296 submits BrowserTaskRunnable with
		// code 0. super is called for every code.
		if (requestCode == 1001 && fileChooser != null) {
			fileChooser.onFileChooserResult(intent, resultCode);
		} else if (requestCode == 2296){
            EasyApp.getExecutor()
                    .submit(new BrowserTaskRunnable(this, 0));
        }

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		setStatusBarDark(ThemeUtils.isDarkMode(this));
	}

    /**
     * The status bar style follows the night bits of the new configuration, not the theme helper
     * used elsewhere.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {

        getResources().updateConfiguration(configuration,
                getResources().getDisplayMetrics());
        setStatusBarDark(
                (configuration.uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES);
		super.onConfigurationChanged(configuration);

	}

	/**
	 * The mode toggle is shown only off the home page and while the drawer is closed.
	 */
	final void updateNavigationState() {

        toolBar.setModeVisibility(!isHomeUrl(getCurrentUrl()) && !isDrawerOpen());

    }

	public final void onVerticalScroll(float distanceX, float distanceY,
									  boolean showToolbar) {

		// Only mostly vertical scrolls count: |distanceX| < 30 and |distanceY| > 30. A negative distanceY
		// shows the toolbar. Any other qualifying scroll hides both the toolbar and the tab list.
		if (Math.abs(distanceX) < 30 && Math.abs(distanceY) > 30) {
			boolean scrollUp = distanceY < 0;
			int visibility = scrollUp ? View.VISIBLE : View.GONE;
			// When showToolbar is set, the translation applied by setToolbarOffset is reset, so
			// the toolbar reappears in its resting place.
			if (showToolbar) {
                toolBar.setTranslationY(0.0f);
                toolbarShadow.setTranslationY(0.0f);
			}
            toolBar.setVisibility(visibility);
            toolbarShadow.setVisibility(visibility);
			if (!scrollUp) {
				hideWebList();
			}
		}
	}

    /**
     * Back steps are tried in a fixed order: keyboard, fullscreen, drawer, tab list, text
     * selection, external launch, address focus, page history. The tracking event is sent before
     * the null-tab check.
     */
    public final void goBack() {

		AdManager.trackAdEvent("EasyBrowser", "back");

		BrowserWebView currentView = getCurrentTab();
		if (currentView == null) {
			return;
		}

		// An externally started browser goes to the background once, and only that first time.
		if (keyboardVisible) {
			hideKeyboard();
		} else if (drawerLayout.getVisibility() == View.GONE) {
			exitFullscreen();
		} else if (isDrawerOpen()) {
			closeDrawer();
		} else if (isWebListVisible()) {
			hideWebList();
        } else if (currentView.isActionModeActive()) {
			currentView.finishActionMode();
		} else if (startedExternally) {
			startedExternally = false;
			moveTaskToBack(true);
        } else if (addressBar.hasUrlFocus()) {
            currentView.requestFocus();
		} else {
            WebBackForwardList webBackForwardList =
                    currentView.copyBackForwardList();
            // At index 0 there is no earlier entry, so backUrl is null and only canGoBack decides.
            int i = webBackForwardList.getCurrentIndex();
            String backUrl = i > 0 ?
                    webBackForwardList.getItemAtIndex(i - 1).getUrl() : null;
            // An about:blank previous entry is skipped; back then falls through to moving to the
            // background or closing the tab.
            if (currentView.canGoBack() && !"about:blank".equals(backUrl)) {
                TtsManager.getInstance().pause();
                currentView.goBack();
            } else if (isHomeUrl(currentView.getUrl()) && getTabCount() == 1) {
                moveTaskToBack(true);
            } else {
                // Any older snackbar is dismissed so popup refers only to the undo offer for this
                // tab.
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }

				showPopup(currentView);
				closeTabView(currentView);
			}
		}
	}

	/**
	 * A null URL only shows a toast. The title field is kept in bookmarkTitleEdit because
	 * addBookmark reads it when OK is pressed.
	 */
	protected final void showAddBookmarkDialog(String url, String title) {

		if (url == null) {
			EasyApp application = (EasyApp) getApplication();
			HandlerUtils.post(
					() -> EasyApp.showToast(application, "null url"));
			return;
		}
		@SuppressLint("InflateParams")
		LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.addfavo_browser, null);
		bookmarkTitleEdit = linearLayout.findViewById(R.id.edit_favo);
		bookmarkTitleEdit.setText(title);
		bookmarkTitleEdit.setSelection(bookmarkTitleEdit.getText().length());

		new AlertDialog.Builder(this)
				.setView(linearLayout)
				.setMessage(url)
				.setTitle(R.string.add_bookmark)
				.setPositiveButton(R.string.ok, new AddBookmarkClickListener(this, url))
				.setNegativeButton(R.string.cancel, new NoOpClickListener())
				.show();
	}

	/**
	 * An invalid index makes showTab a no-op, but the settings still receive the index.
	 */
	public final void selectTab(int i) {

		showTab(getTab(i));
		BrowserSettings.getInstance().setPageIndex(i);
	}

	private boolean isDrawerOpen() {
		return drawerLayout.isDrawerOpen(readingSwipeRefresh);
	}

	public final void closeDrawer() {
		if (isDrawerOpen()) {
			drawerLayout.closeDrawer(readingSwipeRefresh);
		}
	}

	/**
	 * Out-of-range positions return null instead of throwing.
	 */
	private BrowserWebView getTab(int position) {
        if (position < 0 || position >= pagesAdapter.getCount()) {
            return null;
        }
		return pagesAdapter.getItem(position);
	}

	private void showTab(BrowserWebView view) {
		if (view == null) {
			return;
		}
        // Selecting the tab that is already visible refreshes nothing.
        if (view.getVisibility() == View.VISIBLE) {
			// This tab is already shown
			return;
		}
		startedExternally = false;
        for (int i = 0; i < webContainer.getChildCount(); i++) {
            View child = webContainer.getChildAt(i);
            // Hide all other tabs and show requested
            child.setVisibility(child.equals(view) ? View.VISIBLE : View.GONE);
        }

        // The index is read after the visibility change, so it is the new tab's position.
        // restoreTabs reads it on the next start.
        prefs.edit()
                .putInt("web_index", getCurrentIndex())
                .apply();

		// DeferredBrowserAction runs 200 ms later on the main thread.
		HandlerUtils.postDelayed(new DeferredBrowserAction(view, this), 200);
		String url = view.getUrl();
		String title = view.getPageTitle();
        addressBar.setPageInfo(url, title);
		BrowserSettings.getInstance().setWebView(view);
		updateReadingView();

        int progress = view.getProgress();
        addressBar.onProgressChanged(progress);

		// The same 0 < progress < 100 rule as onProgressChanged, applied to the tab that is now
		// shown.
		boolean updating = progress < 100 && progress > 0;

		if (updating) {
            readingSwipeRefresh.setRefreshing(true);
		}
        swipeRefresh.setRefreshing(updating);

        addressBar.clearFocus();

        removeNotification(view);

		if (isWebListVisible()) {
			notifyTabsChanged();
		}

        // The toolbar refresh icon becomes stop while the page is loading.
        int refreshImage =
				view.isLoading() ? R.drawable.stop : R.drawable.refresh;

		HandlerUtils.post(new SetToolBarIcon(refreshImage, 1, toolBar));

		toolBar.setNextButtonEnabled(view.canGoForward());

        toolBar.updateBlockJsVisibility();
		updateNavigationState();
	}

	// get page's scroll position：x,y
	public final Point getScrollPosition(String url) {
		// Returns null when no position has been saved for this URL.
		Object object = scrollPositions.get(url);

		if (object != null) {
			return (Point) object;
		} else {
			return null;
		}
	}

	// save page's scroll position
	public final void saveScrollPosition(int x, int y) {

		// The key is the current tab's URL, or "" when there is no tab.
		scrollPositions.put(getCurrentUrl(), new Point(x, y));
	}

	/**
	 * The older file-chooser path, which shares the same lazily created handler.
	 */
	public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
		if (fileChooser == null) {
			fileChooser = new FileChooserHandler(this);
		}
		fileChooser.openFileChooser(uploadMsg, acceptType, capture);
	}

    public final int getTabCount() {
        return pagesAdapter.getCount();
    }

	@Override
	protected final void onPause() {
        BrowserSettings.getInstance().setForeground(false);
		// The custom video is paused only while fullscreen is showing and the player can pause.
		if (drawerLayout.getVisibility() == View.GONE
				&& customVideoView != null
				&& customVideoView.canPause()) {
			this.customVideoView.pause();
		}
		// WebView timers are process-wide, so this pauses JavaScript timers in every tab.
		EasyApp.getTimersView().pauseTimers();
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        BrowserSettings.getInstance().setSuspended(true);
        // The clipboard binder is enabled while the activity is paused and disabled again in
        // onResume.
        if (clipboardBinder != null) {
            clipboardBinder.setEnabled(true);
        }
		if(this.adManager == null) {
			this.adManager = new AdManager(this);
		}
		this.adManager.scheduleRefresh(true);
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		BrowserSettings.getInstance().setForeground(true);
        // BrowserActionRunnable with code 0 runs after this call returns. StartupTask with code 1
        // runs 100 ms later.
        HandlerUtils.post(new BrowserActionRunnable(this, 0));
        HandlerUtils.postDelayed(new androidx.core.widget.StartupTask(1, this), 100);

        if (drawerLayout.getVisibility() == View.GONE &&
				customVideoView != null &&
				customVideoView.canSeekForward()) {
			this.customVideoView.resume();
		}
		EasyApp.getTimersView().resumeTimers();
        removeNotification(getCurrentTab());
        if (clipboardBinder != null) {
            clipboardBinder.setEnabled(false);
        }
	}

	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		String workAroundKey = "WORKAROUND_FOR_BUG_19917_KEY";
		String workAroundValue = "WORKAROUND_FOR_BUG_19917_VALUE";
		// A fixed key/value pair is put into the state. Tabs are stored through saveTabs, not
		// through the bundle.
		outState.putString(workAroundKey, workAroundValue);
		super.onSaveInstanceState(outState);
		saveTabs();

	}

    /**
     * Any restored drawer state is closed again.
     */
    @Override
    protected final void onRestoreInstanceState(Bundle bundle) {

        super.onRestoreInstanceState(bundle);
        closeDrawer();
    }

	@Override
	protected final void onDestroy() {
        EasyApp.getAppState();
		// Tabs are saved first, while every tab view still exists.
		saveTabs();
		hideKeyboard();

		if (openAnimator != null) {
			openAnimator.cancel();
			openAnimator = null;
		}
		if (closeAnimator != null) {
			closeAnimator.cancel();
			closeAnimator = null;
		}
		// An unfinished chooser is answered with RESULT_CANCELED before the handler is dropped.
		if (fileChooser != null && !fileChooser.isCompleted()) {
			fileChooser.onFileChooserResult(null, RESULT_CANCELED);
			fileChooser = null;
		}

		if (readingView != null) {
			readingView.destroy();
			readingView = null;
		}

		if(this.adManager != null) {
			this.adManager.destroy();
			this.adManager = null;
		}
		EasyApp.getTimersView();

		// loadingLayout and loadingWebView exist whenever loadingDialog does, since onMenuOpened
		// creates them together.
		if(loadingDialog != null) {
			loadingLayout.removeView(loadingWebView);
			loadingWebView.destroy();
			loadingDialog = null;
		}
		FeedManager.getInstance().reset();
		unregisterReceiver(actionReceiver);
		if (keyboardListener != null) {
			keyboardListener.detach();
			keyboardListener = null;
		}


		ArrayList<String> pages = new ArrayList<>();
		int current = getCurrentIndex();
		for(int index = 0; index < getTabCount(); index++) {
			BrowserWebView webView = this.getTab(index);
			// For the current tab, the parsed article's URL is stored if one exists. Other tabs
			// store their own URL.
			if (index == current && BrowserSettings.getInstance().getSourceInfo(
							BrowserSettings.getInstance().getCurrentUrl()) != null) {
				pages.add(BrowserSettings.getInstance()
						.getSourceInfo(
								BrowserSettings.getInstance().getCurrentUrl()).url);
			} else if (webView != null) {
				pages.add(webView.getUrl());
			}
		}
		BrowserSettings.getInstance().setPages(pages);
		unbindService(serviceConnection);
		if(observer != null) {
			EventBus.unregister(observer);
			observer = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onLowMemory() {
		super.onLowMemory();
        // A low-memory callback finishes the activity only when it is not resumed.
        if (!isActivityResumed()) {
            finish();
		}
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the stored one. handleIntent reads it through getIntent.
		setIntent(intent);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
												 final String[] permissions, final int[] results) {
		super.onRequestPermissionsResult(requestCode, permissions, results);

		// Every permission result, granted or not, submits BrowserTaskRunnable with code 0.
		// restoreTabs ignores the reload when tabs already exist.
		EasyApp.getExecutor()
				.submit(new BrowserTaskRunnable(this, 0));
	}

	public final void showPopup(BrowserWebView webView) {
		if (TextUtils.isEmpty(webView.getUrl()) || rootView == null) {
			return;
		}
		// The session is saved before the caller closes the tab, so Undo can rebuild the tab
		// through restoreTab.
		Bundle session = webView.saveSession();
        Snackbar snackbar =
                Snackbar.make(rootView, webView.getPageTitle(), Snackbar.LENGTH_LONG);

        snackbar.setAction(R.string.undo, new RestoreTabClickListener(this, session));
		popup = snackbar;
		// The snackbar is anchored above the tab list when it shows, otherwise above the visible
		// toolbar, otherwise at the bottom of rootView.
		if (webList.getVisibility() == View.VISIBLE) {
			popup.setAnchorView(webList);
		} else if (toolBar.getVisibility() == View.VISIBLE) {
			popup.setAnchorView(toolBar);
		}
		popup.show();
	}

	static void setSearchEngine(final EasyBrowser context, final int index) {

		// The stored value is index plus one, so index 0 is stored as 1.
		context.searchEngine = index + 1;
		searchPrefs.edit().putInt("search_engine", context.searchEngine).apply();
	}

	private boolean isActivityResumed() {
		return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
	}

	/**
	 * Writes name, url, host and timestamp for each entry with no terminator, which is the format
	 * readEntries reads. Both streams are closed here. An IOException may leave a partial file.
	 */
	private static void writeEntries(FileOutputStream fos, ArrayList<?> entries) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			for (Object entry : entries) {
				ResourceKey item = (ResourceKey) entry;
				oos.writeObject(item.name);
				oos.writeObject(item.url);
				oos.writeObject(item.host);
				oos.writeLong(item.timestamp);

			}
			oos.flush();
			oos.close();
			fos.close();
		} catch (IOException ignored) {
		}
	}

	private void saveListToFile(String listName, ArrayList list) {
		// A copy is written, as the main thread may change the list meanwhile.
		list = new ArrayList(list);

		// The private file is always rewritten. The copy under downloadDir is only overwritten
		// when it already exists; this method never creates it.
		try {
			FileOutputStream stream =
					openFileOutput(listName, MODE_PRIVATE);

			writeEntries(stream, list);
		} catch (FileNotFoundException ignored) {

		}

		File downloadDirCopy = new File(
				AppUtils.downloadDir + listName);
		if (downloadDirCopy.exists()) {
			try {
				FileOutputStream stream = new FileOutputStream(downloadDirCopy, false);

				writeEntries(stream, list);
			} catch (FileNotFoundException ignored) {
			}
		}
	}

	/**
	 * Called from background runnables; the list copy in saveListToFile guards against concurrent
	 * edits.
	 */
	public static void saveHistory(final EasyBrowser context) {

		context.saveListToFile("history", context.history);
	}

	public static void saveBookmarks(final EasyBrowser context) {

		context.saveListToFile("bookmark", context.bookmarks);
	}

	/**
	 * A null URL is never home.
	 */
	public static boolean isHomeUrl(String url) {
		return HOME_URL.equals(url);
	}

	/**
	 * Opens the URL, query or shared data carried by a non-MAIN intent, then clears the intent so
	 * it is handled only once.
	 */
	public static void handleIntent(final EasyBrowser context) {
		// LiveService is started once, and only while the activity is resumed.
		if (!context.serviceStarted && context.isActivityResumed()) {
			context.serviceStarted = true;
			context.startService(new Intent(context, LiveService.class));
		}
		// Until the saved tabs are restored, the intent waits: restoreTabs handles it then.
		if (context.getTabCount() == 0) {
			// With no tabs yet the intent stays stored; restoreTabs calls this method again once
			// tabs exist.
			return;
		}
		Intent intent = context.getIntent();
		boolean isView = intent != null &&
				!Intent.ACTION_MAIN.equals(intent.getAction());
		String targetUrl;
		if (isView) {
			if (context.loadingDialog != null) {
				context.loadingDialog.dismiss();
			}
			context.closeDrawer();
			String query = null;
			// For voice search, the first result is treated as a query and passed to loadAddress.
			if ("android.speech.action.VOICE_SEARCH_RESULTS"
					.equals(intent.getAction())) {
				ArrayList<String> results = intent
						.getStringArrayListExtra(
								"android.speech.extras.VOICE_SEARCH_RESULT_URLS");
				if (results != null && !results.isEmpty()) {
					query = results.get(0);
				}
				targetUrl = null;
			} else {
				// A data URI is opened directly. One ending in ".pdf", in any case, is wrapped in
				// the bundled reader page.
				targetUrl = intent.getDataString();
				if (targetUrl == null) {
					try {
						// Reading the extra may throw on bad extras; the exception is ignored, and
						// query stays null.
						query = intent.getStringExtra("query");
					} catch (RuntimeException e) {
					}

					if (query == null) {
						targetUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
						if (targetUrl == null) {
							Bundle extras = intent.getExtras();
							if (extras != null) {
								// A Uri stream is opened as text. A byte[] stream is shown as a
								// base64 JPEG in the current tab and ends handling at once.
								Object data = extras.get(Intent.EXTRA_STREAM);
								if (data instanceof Uri) {
									targetUrl = data.toString();
								} else if (data instanceof byte[]) {
									if (context.getCurrentTab() == null) {
										context.openTab(DEFAULT_PAGE_INDEX, "", true);
									}
									byte[] bytes = (byte[]) data;
									String base64 =
											Base64.encodeToString(bytes, Base64.DEFAULT);

									context.getCurrentTab().loadData(base64,
											"image/jpeg", "base64");
									return;
								}
							}
						} else {
							// Drop everything before the authority of a shared link
							Uri uri = Uri.parse(targetUrl);
							String authority = uri
									.getAuthority();
							if (!TextUtils.isEmpty(authority)) {
								targetUrl = targetUrl.substring(targetUrl
										.indexOf(authority));
							}
							// loadAddress gives an address its scheme and searches words.
							query = targetUrl;
							targetUrl = null;
						}
					}
				} else if (targetUrl.toLowerCase().endsWith(".pdf")) {
					targetUrl = "file:///android_asset/pdf_reader.html?".concat(targetUrl);
				}
			}

			// The intent is cleared before opening anything, so a later call sees null and does
			// nothing.
			context.setIntent(null);
			if (targetUrl != null || query != null) {
				// useExistingTab ends as the last home tab found. A tab already showing the
				// target, with or without a trailing "/", is selected and nothing else happens.
				int useExistingTab = -1;
				for (int i = 0; i < context.getTabCount(); i++) {
					WebView view = context.getTab(i);
					if (view == null) {
						continue;
					}
					String url = view.getUrl();
					if (isHomeUrl(url)) {
						useExistingTab = i;
					}
					if (targetUrl != null && (targetUrl.concat("/").equals(url) || targetUrl.equals(url))) {
						context.selectTab(i);
						return;
					}
				}

				// The new tab goes right after the current one, or at 0 when there are no tabs.
				int index = context.getCurrentIndex() + 1;
				if (context.getTabCount() == 0) {
					index = 0;
				}

				if (query != null) {
					if (useExistingTab > -1) {
						context.selectTab(useExistingTab);
					} else {
						context.openTab(index, "", true);
					}
					// Outside text is never run as script: text with "://" that is no address is
					// searched.
					if (query.contains("://") && UrlUtil.normalizeUrl(query) == null) {
						query = SearchProviders.forEngine(context, EngineConfig.currentId()).buildUrl(query);
					}
					context.loadAddress(query);
				} else {
					// A URL target reuses a home tab when one exists; otherwise it opens in a new
					// selected tab.
					if (useExistingTab < 0) {
						context.openTab(index, targetUrl, true);
					} else {
						BrowserWebView webView = context.getTab(useExistingTab);
						if (webView != null) {
							webView.loadUrl(targetUrl);
							context.selectTab(useExistingTab);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets dark or light status-bar icons. A vendor window flag is tried first, then a vendor
	 * LayoutParams field, both through reflection, and finally the platform
	 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. Each failure is ignored and leads to the next step.
	 */
	private void setStatusBarDark(boolean statusDark) {
		boolean darkIcons = !statusDark;
		Class<?> windowClass = getWindow().getClass();
		boolean miuiApplied = false;
		// Any reflection failure, such as a missing class, field or method, leaves miuiApplied
		// false.
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
			windowClass.getMethod("setExtraFlags", int.class, int.class)
					.invoke(getWindow(), darkIcons ? darkModeFlag : 0, darkModeFlag);
			miuiApplied = true;
		} catch (Exception ignored) {
		}
		if (!miuiApplied) {
			// Starts as true and becomes false only when the field lookup or write throws.
			boolean meizuApplied = true;
			try {
				WindowManager.LayoutParams attributes = getWindow().getAttributes();
				Field darkIconField = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkIconField.setAccessible(true);
				meizuFlagsField.setAccessible(true);
				int darkIconFlag = darkIconField.getInt(null);
				int meizuFlags = meizuFlagsField.getInt(attributes);
				meizuFlagsField.setInt(attributes, darkIcons ? meizuFlags | darkIconFlag : ~darkIconFlag & meizuFlags);
				getWindow().setAttributes(attributes);
			} catch (Exception ignored) {
				meizuApplied = false;
			}
			// The fallback replaces the whole system UI visibility value with just this flag, or
			// with 0.
			if (!meizuApplied) {
				getWindow().getDecorView().setSystemUiVisibility(darkIcons ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
			}
		}
	}

	/**
	 * Switches the save dialog to its spinner. onMenuOpened must already have created the dialog's
	 * views.
	 */
	public static void showLoading(final EasyBrowser context) {
		context.loadingWebView.setVisibility(View.GONE);
		context.loadingProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * The result is stored first. Because this callback comes from the parsing task, the pane
	 * update is posted to the main thread.
	 */
	public static void onReadingDataLoaded(final EasyBrowser context, final ArticleData article) {
		BrowserSettings.getInstance().onSourceLoaded(article);
		if (context.isDrawerOpen()) {
			HandlerUtils.post(context::updateReadingView);
		}

		if (!context.isDrawerOpen()) {
			int slideTime = context.prefs
					.getInt("show_slide_open_animation_time", 0);
			// Hints run only while the stored count is below -1, and each run adds 1. A value of
			// -3 gives two hints, reaching -1, after which no more appear.
			if(slideTime < -1) {
				context.prefs.edit().putInt("show_slide_open_animation_time", slideTime + 1).apply();
				HandlerUtils.postDelayed(new androidx.core.app.SwipeHintTask(context, 1), 500);
			}
		}
	}

	public static void removeBookmarkAt(EasyBrowser context, int position) {
		// The runnable receives the position, not the entry. The list entry is removed right after
		// submission, and the home page and the file are then updated.
		EasyApp.getIoExecutor().submit(new BookmarkRemovalRunnable(context, position));
        context.bookmarks.remove(position);
        if (context.getCurrentTab() != null) {
            HomePage.updateBookmarks(context.getCurrentTab(), context.bookmarks);
        }
        EasyApp.getExecutor().submit(new SaveBookmarksRunnable(0, context));
    }

	public static void exitKeyboardMode(EasyBrowser context) {
		context.setKeyboardMode(false);
	}

    /**
     * With the keyboard open, the quick bar replaces the close button only when the address bar
     * has focus, and the toolbar and tab list are hidden. Closing restores the toolbar and the
     * close button.
     */
    private void setKeyboardMode(boolean keyboardOpen) {

        if (keyboardOpen) {
            if (addressBar.hasUrlFocus()) {
                quickBar.setVisibility(View.VISIBLE);
                closePageButton.setVisibility(View.GONE);
            } else {
                quickBar.setVisibility(View.GONE);
                closePageButton.setVisibility(View.VISIBLE);
            }
            toolBar.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
            hideWebList();
        } else {
            quickBar.setVisibility(View.GONE);
            closePageButton.setVisibility(View.VISIBLE);
            toolBar.setVisibility(View.VISIBLE);
            toolbarShadow.setVisibility(View.VISIBLE);
        }
    }

    public static void updateAppBar(EasyBrowser activity) {

	    activity.swipeBehavior
				.onDependentViewChanged(activity.coordinator, activity.swipeRefresh, activity.appBar);
	}

	/**
	 * The translation is computed in integer arithmetic. For a 200 px app bar, a 150 px bottom bar
	 * and offset -101: 150 × 101 / 200 = 75 px (75.75 truncated). A zero height gives 0, and an
	 * unchanged offset returns early.
	 */
	public static void setToolbarOffset(EasyBrowser activity, int offset) {
		if (activity.toolbarOffset == offset) {
			return;
		}
		activity.toolbarOffset = offset;

		int totalScrollRange = activity.appBar.getMeasuredHeight();
		float translation =
				(totalScrollRange == 0) ? 0 : (bottomBarHeight * -offset) / totalScrollRange;
		activity.toolBar.setTranslationY(translation);
		activity.toolbarShadow.setTranslationY(translation);
	}

	/**
	 * Keeps the coordinator as tall as the decor view. Any correction posts BrowserTaskRunnable
	 * with code 1.
	 */
	public static void updateLayout(EasyBrowser activity) {
		if (activity.coordinator != null && activity.rootView != null
				&& activity.swipeBehavior != null
				&& activity.appBar != null
		) {
			int height = activity.getWindow().getDecorView().getHeight();
			if (activity.coordinator.getHeight() != height) {
				ViewGroup.LayoutParams params =
						activity.coordinator
                        .getLayoutParams();
				params.height = height;
				activity.coordinator
                        .setLayoutParams(params);
				HandlerUtils.post(new BrowserTaskRunnable(activity, 1));
			}
		}


		// Keyboard detection needs only rootView, so it runs even when the other views are
		// missing.
		if (activity.rootView != null) {
			//get screen height
			int screenHeight =
					activity.rootView.getRootView().getHeight();

			// get view visible area height
			Rect r = new Rect();
			activity.rootView.getWindowVisibleDisplayFrame(r);

			// The keyboard counts as open when more than 15% of the root height is hidden. For
			// example, a 2000 px root with a visible bottom of 1200 leaves 800 > 300, so it is
			// open. The flag changes only on a transition, so setKeyboardMode(true) and the closing
			// runnable each run once per change.
			int heightDifference = screenHeight - r.bottom;
			if (heightDifference > screenHeight * 0.15) { // keyboard is opened
				if (!activity.keyboardVisible) {
					activity.keyboardVisible = true;
					activity.setKeyboardMode(true);
				}
			} else { // keyboard is closed
				if (activity.keyboardVisible) {
					activity.keyboardVisible = false;
					// On close, the rest of the handling is posted as BrowserActionRunnable with
					// code 1, not done inline.
					HandlerUtils.post(new BrowserActionRunnable(activity, 1));
				}
			}
		}
	}

	/**
	 * Reloads the current tab with the reading spinner on; nothing happens without a tab.
	 */
	public static void reloadReading(EasyBrowser activity) {
		if (activity.getCurrentTab() != null) {
			activity.readingSwipeRefresh.setRefreshing(true);
			activity.getCurrentTab().reload();
		}
	}

    static void resetTabState(EasyBrowser activity) {
        BrowserSettings.getInstance().setSuspended(false);
    }

	/**
	 * Used by Undo. The tab is appended unselected, so loadImages is false, and then shown
	 * directly. showTab does not update the settings' page index the way selectTab does.
	 */
	public static void restoreTab(final EasyBrowser context, Bundle data) {
		BrowserWebView view = context.openTab(context.getTabCount(), null, false);
		if (view != null) {
			if(data != null) {
				view.restoreSession(data);
			}
			context.showTab(view);
		}
	}

	/**
	 * Rebuilds tabs from saved sessions, falling back to PAGE URL keys, then selects a tab and
	 * handles any pending intent. Each new tab's tmpSession argument is true only for the tab at
	 * currentIndex.
	 */
	public static void restoreTabs(int currentIndex, String url,
								   List<Bundle> sessions, EasyBrowser activity) {
		// The lists are read again after a permission grant; tabs already open stay as they are.
		if (activity.getTabCount() > 0) {
			return;
		}
		for (Bundle session : sessions) {
			// Bundle uses identity equality, so indexOf gives the loop position, which is used as
			// the PAGE_JS index.
			int position = sessions.indexOf(session);
			boolean enableJs =
                    activity.prefs.getBoolean("PAGE_JS" + position, true);
			BrowserWebView webView =
                    activity.createTab(null, activity.getTabCount(), false
                            , activity.getTabCount() == currentIndex, enableJs);
            if (webView != null) {
				webView.restoreSession(session);
			}
		}
		// Without sessions, PAGE0..PAGE8 are read and gaps are skipped. Example: PAGE0 and PAGE2
		// set with web_index 1 gives tabs 0 and 1, and the flag is true for the second, PAGE2's
		// URL.
		if (activity.getTabCount() == 0) {
			int realTabCount = 0;
			int index = activity.prefs.getInt("web_index", DEFAULT_PAGE_INDEX);
			for (int i = 0; i < 9; i++) {
				String contentUrl =
                        activity
                                .prefs.getString("PAGE" + i, null);
                if (contentUrl == null) {
                    continue;
                }
				boolean enablejs = activity.prefs.getBoolean("PAGE_JS" + i, true);
				boolean current = realTabCount == index;
				activity.createTab(contentUrl, realTabCount, false, current, enablejs);
				realTabCount++;
			}

			if (activity.getTabCount() == 0) {
				activity.openTab(DEFAULT_PAGE_INDEX, url == null ? HOME_URL : url, true);
			} else {
				// The saved index is clamped to the last tab that was actually created.
				index = Math.min(index, activity.getTabCount() - 1);
				activity.selectTab(index);
			}
		} else if (url != null) {
			// When sessions were restored, a given URL still gets its own new tab at position 0.
			activity.openTab(DEFAULT_PAGE_INDEX, url, true);
		} else {
			int index = Math.min(currentIndex, activity.getTabCount() - 1);
			activity.selectTab(index);
		}

		// The saved listen URL and the URL now shown are passed to confirmJump after selection.
		BrowserSettings.getInstance().confirmJump(activity.getCurrentTab(),
				listenPrefs.getString("listen_url", ""), activity.getCurrentUrl());
		handleIntent(activity);
	}

	/**
	 * A shorter back chain: keyboard, drawer, a lone home tab (which only hides the tab list), or
	 * else the current tab is closed with an undo offer.
	 */
	public static void handleBackPress(final EasyBrowser context) {

		if(context.keyboardVisible) {
			context.hideKeyboard();
		} else if(context.isDrawerOpen()) {
			context.closeDrawer();
		} else if (context.getTabCount() <= 1 && isHomeUrl(context.getCurrentUrl())) {
			if (context.isWebListVisible()) {
				context.hideWebList();
			}
		} else {
			BrowserWebView webView = context.getCurrentTab();
			if(webView != null) {
				context.showPopup(webView);
				context.closeTabView(webView);
			}
		}
	}

    public static void onContextMenuAction(final EasyBrowser context, String url,
            BrowserWebView webView, MenuItem item) {

		// Items that carry a list position (shortcut, remove bookmark, remove history) store it in
		// the item order, set in onCreateContextMenu.
		switch (item.getItemId()) {
		case CONTEXT_MENU_ID_DOWNLOAD:
			DownloadUtils.downloadFile(context, url,
					webView.getSettings().getUserAgentString(), null, null, webView.getUrl());
			break;
		case CONTEXT_MENU_ID_DELETE: {
			String path = URLDecoder.decode(url.substring(7));
			if (new File(path).delete()) {
				if (context.getCurrentTab() != null) {
					HomePage.updateDownloads(context.getCurrentTab(),
									context.downloads, context);
				}
			} else {
				Toast.makeText(context.getBaseContext(), "fail to delete " + path, Toast.LENGTH_LONG).show();
			}
			break;
		}
		case CONTEXT_MENU_ID_OPEN_NEWTAB:
			context.openTab(context.getCurrentIndex() + 1, url, true);
			break;
		case CONTEXT_MENU_ID_COPYLINK:
			UrlUtils.copyToClipboard(context, url, context.getString(R.string.copy));
			break;
		case CONTEXT_MENU_ID_SHARE:
			context.shareUrl("", url);
			break;
		// The tab is appended after all others and not selected.
		case CONTEXT_MENU_ID_OPEN_BACKGROUND:
			context.openTab(context.pagesAdapter.getCount(), url, false);
			break;
		case CONTEXT_MENU_ID_SHORTCUT: {
            // With ads available, the shortcut step and its toast are both skipped.
            if (AdsBrowserUtils.adsAvailable) {
				break;
			}
			String title =
					context.bookmarks.get(item.getOrder()).name;
			if (url == null) {
				EasyApp application = (EasyApp) context.getApplication();
				HandlerUtils.post(() ->
						EasyApp.showToast(application, "url can't be null"));
			} else if (title == null) {
				EasyApp application = (EasyApp) context.getApplication();
				HandlerUtils.post(() ->
						EasyApp.showToast(application, "title can't be null"));
			} else {

				Intent shortcut = new Intent(context, context.getClass());
				shortcut.setData(Uri.parse(url));
				shortcut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				Intent addShortcut = new Intent();
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(context, R.drawable.explorer));
				// The launcher broadcast asks for no duplicate. The toast below appears even when
				// the URL or title check failed.
				addShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				addShortcut.putExtra("duplicate", false);
				context.sendBroadcast(addShortcut);
			}
			EasyApp application = (EasyApp) context.getApplication();
			String message = context.getString(R.string.add_shortcut)
					+ " "
					+ context.bookmarks.get(item.getOrder()).name;
			HandlerUtils.post(() ->
					EasyApp.showToast(application, message));
			break;
		}
		case CONTEXT_MENU_ID_REMOVE_BOOKMARK:
			// Navigate to ask to confirm to remove the bookmark
			context.confirmRemoveBookmark(item.getOrder());
			break;
		case CONTEXT_MENU_ID_REMOVE_HISTORY: {
			int index = item.getOrder();
			// The runnable gets the index before the entry is removed from the list; the home page
			// and the saved file are updated after.
			EasyApp.getIoExecutor().submit(new HistoryRemovalRunnable(context, index));
			context.history.remove(index);
			if (context.getCurrentTab() != null) {
				HomePage.updateHistory(context.getCurrentTab(),
								context.history);
			}
			EasyApp.getExecutor()
					.submit(new SaveHistoryRunnable(0, context));
			break;
		}
		// The suggested title comes from the history entry with the same URL, otherwise the URL
		// itself.
		case CONTEXT_MENU_ID_BOOKMARK: {
			int pos = -1;
			for (int i = 0; i < context.history.size(); i++) {
				if (context.history.get(i).url.equals(url)) {
					pos = i;
					break;
				}
			}
			if (pos > -1) {
				context.showAddBookmarkDialog(url, context.history.get(pos).name);
			} else {
				context.showAddBookmarkDialog(url, url);
			}
			break;
		}
		case CONTEXT_MENU_ID_SAVE: {
			SaveDataClickListener saveListener =
					new SaveDataClickListener(context, url, webView.getSettings().getUserAgentString());
			// data: URLs are saved by the listener. Others are downloaded with the tab's user
			// agent and the page URL as referer.
			if (url.startsWith("data:")) {
				saveListener.saveDataUrl();
			} else {
				DownloadUtils.downloadFile(context, url,
						webView.getSettings().getUserAgentString(), null, null, webView.getUrl());
			}
			break;
		}
		// qrResult comes from addQrCodeMenu and is consumed once, after its text is loaded.
		case CONTEXT_MENU_ID_QRCODE: {
			Result qrResult = context.qrResult;
			if (qrResult != null) {
				webView.loadUrl(qrResult.getText());
				context.qrResult = null;
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The debug command is run as a javascript: URL. The debug dialog fields must exist.
	 */
	public static void runJavascript(EasyBrowser context, BrowserWebView currentTab) {

		currentTab.loadUrl("javascript:" + context.debugCmd.getText().toString());
		context.debugConsole.setText("");
	}

	/**
	 * The attribute is quoted but the value is inserted raw, so it must be a valid script
	 * expression. Attr "id" and value 3 give "javascript:debugLogic.init(2, 'id', 3);".
	 */
	public static void initDebugLogic(EasyBrowser context, BrowserWebView currentTab) {

		currentTab.loadUrl("javascript:debugLogic.init(2, '"
				+ context.debugAttr.getText().toString() + "', "
				+ context.debugValue.getText().toString() + ");");
		context.debugConsole.setText("");
	}

	public static void addQrCodeMenu(final EasyBrowser activity,
			String url, ContextMenu menu, MenuItem.OnMenuItemClickListener item) {

        Bitmap qrImage = null;
		// Bundled asset URLs open through AssetManager with the prefix removed. Any other URL is
		// fetched with a URLConnection, so this call blocks on the network.
		try (InputStream in = url.startsWith("file:///android_asset/")
					? activity.getAssets().open(url.replace("file:///android_asset/", ""))
					: new URL(url).openConnection().getInputStream()) {
			qrImage = BitmapFactory.decodeStream(in);
            // qrResult is assigned only when a bitmap decoded, and then even if no code was found.
            // The item is added only for a found code.
            if (qrImage != null &&
                    (activity.qrResult = QrCodeDecoder.decode(qrImage)) != null) {
                menu.add(0, CONTEXT_MENU_ID_QRCODE, 0, R.string.open_qrcode)
						.setOnMenuItemClickListener(item);
			}
		} catch (IOException ignored) {
		}
		// The bitmap is recycled after decoding whether or not a code was found.
		if (qrImage != null) {
			qrImage.recycle();
		}

	}

	/**
	 * Reads the title from the most recent add-bookmark dialog. An empty title becomes a single
	 * space. The favicon is cached on the IO executor, the list is re-sorted, the home page is
	 * refreshed, and the list is saved.
	 */
	public static void addBookmark(EasyBrowser context, String url) {

		WebView currentTab = context.getCurrentTab();
		if (currentTab != null) {
			String title = context.bookmarkTitleEdit.getText().toString();
			if ("".equals(title)) {
				title = " ";
			}
			ResourceKey item = new ResourceKey(title, url, UrlUtils.getHost(url), System.currentTimeMillis());
			context.bookmarks.add(item);
			Bitmap fav = currentTab.getFavicon();
			EasyApp.getIoExecutor().submit(new CacheFaviconRunnable(context, url, title, fav));
			Collections.sort(context.bookmarks, context.bookmarkComparator);
			HomePage.updateBookmarks(currentTab, context.bookmarks);
			EasyApp.getExecutor()
					.submit(new SaveBookmarksRunnable(0, context));
		}
	}

	/**
	 * Pull-to-refresh is enabled only when deltaY < 0 and scrollY == 0.
	 */
	public final void updateRefreshEnabled(int deltaY, int scrollY) {
		swipeRefresh.setEnabled(deltaY < 0 && scrollY == 0);
	}

    /**
     * Prefetch and confirmJump run only while the activity is resumed.
     */
    public static void persistTab(BrowserWebView webView, EasyBrowser context) {

	    if(context.isActivityResumed()) {
            webView.prefetchPage(null, false);
            BrowserSettings.getInstance().confirmJump(webView, BrowserSettings.getInstance().getListenUrl(),
                    webView.getUrl());
        }
    }

    /**
     * Suspends the settings before prefetching the current tab and confirming the listen URL, and
     * only while the activity is resumed.
     */
    public static void persistCurrentPage(EasyBrowser context) {

	    if(context.isActivityResumed()) {
            BrowserSettings.getInstance().setSuspended(true);
            if(context.getCurrentTab() != null) {
                context.getCurrentTab().prefetchPage(null, false);
            }
            BrowserSettings settings = BrowserSettings.getInstance();
            String listenUrl = BrowserSettings.getInstance().getListenUrl();
            String currentUrl = context.getCurrentUrl();
            settings.confirmJump(context.getCurrentTab(), listenUrl, currentUrl);
        }
    }

    /**
     * Consumed by onStart while the ad background is visible.
     */
    static void markPendingBack(EasyBrowser context) {
        context.pendingBack = true;
    }
}
