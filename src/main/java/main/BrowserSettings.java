/*
 * Keeps the browser's shared read-aloud state in one lazily created instance and ties page
 * loading, speech playback and the media notification together. The current URL comes from one of
 * two places: a web view, together with the URL last recorded for it in pageUrls, or a plain page
 * list indexed by pageIndex. Pages not yet parsed are fetched over HTTP, decoded and handed to
 * ReadingView, and each resulting ArticleData is cached per URL by onSourceLoaded, which speaks it
 * when pendingNext is set. Most state changes end in updateState, which rebuilds the notification
 * on the main thread. attachService must run before the vibrator, receiver, settings observer and
 * preferences exist, and release undoes that registration.
 */
package main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;

import androidx.appcompat.widget.ReadAloudTask;

import app.browser.listeners.ActivityResultHandler;
import app.browser.listeners.ArticleData;
import app.browser.listeners.MuteTimeoutRunnable;
import app.browser.listeners.PollTickRunnable;
import listeners.CancelClickListener;
import app.browser.listeners.DocumentVisitorCallback;
import listeners.FetchCallback;
import listeners.JumpClickListener;
import app.browser.listeners.MediaNotificationManager;
import app.browser.listeners.NodeVisitorCallback;
import app.browser.listeners.StoreKey;

import app.network.CallCancelHandle;
import app.network.HttpClient;
import app.network.RequestResult;

import app.tts.PlaybackListener;
import app.tts.TtsManager;

import app.webview.BrowserWebView;
import app.webview.CallbackDispatcher;

import support.ForegroundServiceCheck;

import component.readview.ContentExtractor;
import component.readview.ReadingView;

import easy.browser.R;

import strings.StringJoiner;

import utils.EventBus;
import utils.HandlerUtils;
import utils.ResultCallback;
import utils.UrlUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class BrowserSettings implements PlaybackListener {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile BrowserSettings instance;
    /**
     * Set to true by setTtsPlaying(true) and overwritten by setTtsAutoPlay; while false,
     * onIdleTick resets its counter and never raises the loading timeout.
     */
    boolean monitoring;
    /**
     * True once the service has been promoted with startForeground, and reset by release; this
     * differs from activityForeground, which tracks the visible activity.
     */
    private boolean foreground;
    private Vibrator vibrator;

    /**
     * In-flight requests, mapping each URL to the CallCancelHandle from HttpClient.request;
     * fetchPage adds entries, and onPageResponse, cancelCall and clearRequests remove them.
     */
    private final HashMap pendingCalls = new HashMap();
    private SharedPreferences prefs;
    private LiveService service;
    private SettingsObserver settingsObserver;
    /**
     * Counts consecutive onIdleTick calls that found loading still in progress; at 30 the loading
     * timeout fires.
     */
    private int idleTicks;
    private ReadAloudTask pauseTask;
    /**
     * When true, the next ArticleData passed to onSourceLoaded is spoken and the flag is cleared.
     */
    boolean pendingNext;

    private final BroadcastReceiver receiver = new ReadAloudReceiver(this);
    private boolean activityForeground;
    /**
     * Parsed articles keyed by page URL; navigate reads prev/next links from them, and
     * toggleListen speaks the entry for the current URL.
     */
    private final HashMap sourceInfos = new HashMap();
    private int pageIndex;
    /**
     * Keyed by host rather than full URL, so every page of one site shares a single artwork
     * bitmap.
     */
    private final HashMap artworks = new HashMap();
    private final HashMap titles = new HashMap();
    /**
     * URL list used instead of a web view, with pageIndex selecting the current entry; null means
     * there is no list.
     */
    List pages;
    /**
     * URL last recorded per web view instance, written after a fetch or a cached navigation and
     * removed by confirmJump.
     */
    private final HashMap pageUrls = new HashMap();
    /**
     * Reposted by scheduleRefresh with a 1.5 second delay and cancelled by release.
     */
    private final androidx.activity.IdleTickTask refreshTask = new androidx.activity.IdleTickTask(1, this);
    private int pageCount;
    final MuteTimeoutRunnable muteTask = new MuteTimeoutRunnable(this);
    private final PollTickRunnable pollTask = new PollTickRunnable(this);
    BrowserWebView webView;
    /**
     * These strings are resolved once, when the class is initialised, so the application context
     * must already be available before BrowserSettings is first used.
     */
    private static final String loadingTimeoutMessage = EasyApp.getAppContext().getString(R.string.loading_timeout);
    private static final String unknownNextUrlMessage = EasyApp.getAppContext().getString(R.string.unknown_next_url);
    private static final String pausePlayMessage = EasyApp.getAppContext().getString(R.string.pause_play_message, 30);
    private static final String networkErrorMessage = EasyApp.getAppContext().getString(R.string.network_error);
    static final long TEN_SECONDS_MILLIS = TimeUnit.SECONDS.toMillis(10L);
    /**
     * Holds listen_url and listen_title, which describe the article last passed to handleArticle.
     */
    private static final SharedPreferences listenPrefs = EasyApp.getPrefs(StoreKey.LISTEN_INFO);
    public static final int DEFAULT_MODE = 0;

    private BrowserSettings() {
    }

    /**
     * The first unsynchronised check keeps later calls lock-free; the second check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static BrowserSettings getInstance() {
        if (instance == null) {
            synchronized (BrowserSettings.class) {
                if (instance == null) {
                    instance = new BrowserSettings();
                }
            }
        }
        return instance;
    }

    /**
     * With a web view present the argument is ignored and the view's own loading state is
     * returned; otherwise the URL counts as loading while a request for exactly that URL is
     * pending.
     */
    final boolean isLoadingUrl(String url) {
        BrowserWebView wv = webView;
        if (wv != null) {
            return wv.isLoading();
        }
        return pendingCalls.get(url) != null;
    }

    /**
     * Moves to the next or previous article. With a web view in the foreground, the view does the
     * navigation and pendingNext marks that the next loaded source is spoken. Otherwise the
     * prev/next links cached in ArticleData are used, and a cached target is shown without any
     * network call.
     */
    final void navigate(boolean forward) {
        // A request still pending for the current URL blocks any navigation until it is answered
        // or cancelled.
        String current = getCurrentUrl();
        if (pendingCalls.get(current) != null) {
            showError(current.concat(" is requesting."));
            return;
        }
        // May be null when the current page has not been parsed; only the branch without a
        // foreground web view depends on it.
        ArticleData info = (ArticleData) sourceInfos.get(current);
        String err = null;
        if (activityForeground && webView != null) {
            // && binds tighter than ||: forward needs hasNextLink, backward needs hasPrevLink.
            if (forward && webView.hasNextLink || !forward && webView.hasPrevLink) {
                pendingNext = true;
                webView.clickNavigation(forward);
            } else {
                err = unknownNextUrlMessage;
            }
        } else if (info == null) {
            err = "unknown sourceInfo";
        } else {
            // Example: going forward from page A whose nextUrl is B. If B is already in
            // sourceInfos it is shown at once; otherwise B is fetched with A as the referer.
            String next = forward ? info.nextUrl : info.prevUrl;
            // A link that points back to the same page is reported as an error rather than
            // reloaded.
            if (TextUtils.equals(current, next)) {
                err = "next url equals current url.";
            } else if (next != null) {
                ArticleData nextInfo = (ArticleData) sourceInfos.get(next);
                if (nextInfo != null) {
                    BrowserWebView wv = webView;
                    if (wv != null) {
                        // The new URL is recorded for the view and the page list first, so
                        // getCurrentUrl returns it once onSourceLoaded refreshes the notification.
                        pageUrls.put(wv, next);
                    }
                    List pgs = pages;
                    if (pgs != null) {
                        pgs.set(pageIndex, next);
                    }
                    onSourceLoaded(nextInfo);
                    // Sentinel meaning the target came from the cache: below, it suppresses the
                    // error and skips the refresh.
                    err = "already loaded";
                } else {
                    // The fetch runs asynchronously; err stays null, so a refresh is scheduled
                    // below while the response is still outstanding.
                    fetchPage(current, next, true, null);
                }
            } else {
                // On the home page a missing link is not an error: err stays null and only a
                // refresh follows.
                err = EasyBrowser.isHomeUrl(current) ? null : unknownNextUrlMessage;
            }
        }
        if (err != null) {
            if (!err.equals("already loaded")) {
                showError(err);
            }
        } else {
            scheduleRefresh();
        }
        // Every path past the pending-request check ends here, error paths included, so the
        // notification reflects the attempt.
        updateState(false);
    }

    /**
     * Reports a failure with a 50 ms vibration and an error notification whose id is kept in
     * EasyApp.notificationIds; it also cancels the auto-pause and reschedules refreshTask.
     */
    private void showError(String msg) {
        Vibrator vib = vibrator;
        if (vib != null) {
            vib.vibrate(50L);
        }
        ReadAloudTask t = pauseTask;
        if (t != null) {
            HandlerUtils.cancel(t);
            pauseTask = null;
        }
        scheduleRefresh();
        EasyApp.ensureReady();
        int notifId = MediaNotificationManager.showError("t", msg);
        EasyApp.notificationIds.add(notifId);
    }

    /**
     * Cancelling the auto-pause first stops an old timer from firing during a later playback
     * session.
     */
    final void pausePlayback() {
        ReadAloudTask t = pauseTask;
        if (t != null) {
            HandlerUtils.cancel(t);
            pauseTask = null;
        }
        TtsManager.getInstance().pause();
    }

    /**
     * Speech is posted to the handler through SentenceTask instead of running inline; an article
     * without text produces an error.
     */
    private void speakSentence(ArticleData info) {
        if (!TextUtils.isEmpty(info.text)) {
            HandlerUtils.post(new SentenceTask(1, this, info));
        } else {
            showError("Empty sentence");
        }
    }

    /**
     * Cancel-then-post debounces: several calls within 1.5 seconds leave one pending run, 1.5
     * seconds after the last call.
     */
    private void scheduleRefresh() {
        HandlerUtils.cancel(refreshTask);
        HandlerUtils.postDelayed(refreshTask, 1500L);
    }

    /**
     * The first update in the foreground promotes the service to foreground. The flag is set only
     * after startForeground returns, so a RuntimeException leaves it false and the next update
     * tries again.
     */
    private void updateForeground(boolean forceUpdate) {
        if (!this.foreground && activityForeground && this.service != null) {

            try {
                Notification notif = MediaNotificationManager.getInstance().buildNotification(false);
                this.service.startForeground(R.string.browser_name, notif);
                this.foreground = true;
            } catch (RuntimeException ignored) {
            }
        } else {
            MediaNotificationManager.getInstance().postNotification(forceUpdate);
        }
        // ForegroundTask is posted on every update, whichever branch ran above.
        EventBus.postOnMainThread(new ForegroundTask());
    }

    /**
     * Pauses only while the settings observer reports mute and the player is actually playing;
     * after release the observer is null and nothing happens.
     */
    public static void onMuteTimeout(BrowserSettings settings) {
        SettingsObserver observer = settings.settingsObserver;
        if (observer != null && observer.isMuted() && TtsManager.getInstance().isPlayerPlaying()) {
            settings.pausePlayback();
            settings.showError("Pause after mute 10 seconds.");
        }
    }

    /**
     * Saves the article as the last listened one before caching it, so getListenUrl and the
     * confirmJump dialog can use it later.
     */
    public static void handleArticle(BrowserSettings settings, ArticleData info) {
        listenPrefs.edit().putString("listen_url", info.url).putString("listen_title", info.title).apply();
        settings.onSourceLoaded(info);
    }

    /**
     * Forces a notification rebuild, then reposts pollTask, which gives a one-minute cycle lasting
     * until release cancels it.
     */
    public static void onPollTick(BrowserSettings settings) {
        settings.updateState(true);
        long delay = TimeUnit.MINUTES.toMillis(1L);
        HandlerUtils.postDelayed(settings.pollTask, delay);
    }

    /**
     * Counting happens only while monitoring is on, nothing is playing, and either the TTS manager
     * or the page is still loading the current URL; any other state resets the counter to zero.
     */
    public static void onIdleTick(BrowserSettings settings) {
        if (!settings.monitoring || TtsManager.getInstance().isPlayerPlaying() || !TtsManager.getInstance().isLoading(settings.getCurrentUrl()) && !settings.isLoadingUrl(settings.getCurrentUrl())) {
            settings.idleTicks = 0;
            return;
        }

        int total = 30;
        // Example: after 30 increments idleTicks is 30, so the next qualifying call resets it,
        // posts the loading timeout notification and cancels every pending request through
        // clearRequests.
        if (settings.idleTicks >= total) {
            settings.idleTicks = 0;
            EasyApp.ensureReady();
            int id = MediaNotificationManager.showError("t", loadingTimeoutMessage);
            EasyApp.notificationIds.add(id);
            settings.clearRequests();
        } else {
            // Each waiting tick gives a 20 ms vibration and pushes refreshTask 1.5 seconds ahead.
            settings.idleTicks++;
            Vibrator vibrator = settings.vibrator;
            if (vibrator != null) {
                vibrator.vibrate(20L);
            }
            settings.isLoadingUrl(settings.getCurrentUrl());
            settings.scheduleRefresh();
        }
    }

    /**
     * If playback has already stopped, the timeout does nothing; otherwise the message is shown
     * before pausing.
     */
    public static void onPausePlayTimeout(BrowserSettings settings) {
        if (!TtsManager.getInstance().isPlayerPlaying()) {
            return;
        }

        settings.showError(pausePlayMessage);
        settings.pausePlayback();
    }

    /**
     * Handles the HTTP result for url. Every path drops the pending entry, and when a callback is
     * given, each path passes it text: the decoded page, the raw body, or an error description.
     */
    public static void onPageResponse(BrowserSettings settings, String url, boolean forward, ResultCallback callback, String prevUrl, RequestResult result) {
        // Read before any parsing, so the page list slot written below is the index that was
        // current when the response arrived.
        int currentIndex = settings.pageIndex;
        settings.pendingCalls.remove(url);
        String content;
        Response resp = result.response;
        // A non-zero result code or a missing response is treated as a network failure.
        if (result.code != 0 || resp == null) {
            settings.showError(StringJoiner.join(new StringBuilder(), networkErrorMessage, ""));
            content = resp != null ? resp.toString() : networkErrorMessage;
        } else {
            ResponseBody body = resp.body();
            // Only bodies whose content type contains text/html are parsed; any other type is
            // reported and its raw body is returned.
            if (body.contentType() != null && body.contentType().toString().contains("text/html")) {
                List pgs = settings.pages;
                if (pgs != null) {
                    pgs.set(currentIndex, url);
                }
                TtsManager.getInstance().play(url);
                try {
                    MediaType mime = body.contentType();
                    // Set before parsing starts, because onSourceLoaded consumes pendingNext when
                    // an article is cached.
                    settings.pendingNext = forward;
                    // Use the charset declared by the server, otherwise detect it from the page itself
                    if (mime != null && mime.charset(null) != null) {
                        Charset charset = mime.charset(null);

                        content = body.source().readString(charset);

                        ReadingView.parseArticle(url, content, new ActivityResultHandler(1, settings), null, charset.displayName().toLowerCase(), prevUrl);
                    } else {
                        // Without a declared charset the raw bytes are kept, so they can be
                        // decoded a second time once the page's own charset is known.
                        byte[] bytesData = body.bytes();
                        content = new String(bytesData, StandardCharsets.UTF_8);
                        // Example: a page whose markup names windows-1251 is first read as UTF-8
                        // only to find that name, then decoded again from the same bytes.
                        String charsetFallback = ContentExtractor.extractCharset(content, url);

                        if (!TextUtils.isEmpty(charsetFallback)) {
                            String decoded;
                            // The comparison is exact against UTF-8, so a lowercase utf-8 takes
                            // the re-decoding branch, which gives the same text.
                            if (TextUtils.equals(charsetFallback, StandardCharsets.UTF_8.toString())) {
                                decoded = content;
                            } else {
                                // An unknown charset name throws UnsupportedEncodingException,
                                // which is an IOException and lands in the catch below.
                                decoded = new String(bytesData, charsetFallback);
                            }
                            ReadingView.parseArticle(url, decoded, new NodeVisitorCallback(0, settings), null, charsetFallback.toLowerCase(), prevUrl);
                        } else {
                            ReadingView.parseArticle(url, content, new DocumentVisitorCallback(0, settings), null, null, prevUrl);
                        }
                    }
                    // The URL is recorded for the view only after parsing has started without an
                    // exception.
                    BrowserWebView wv = settings.webView;
                    if (wv != null) {
                        settings.pageUrls.put(wv, url);
                    }
                } catch (IOException ioe) {
                    settings.showError(ioe.toString());
                    content = body.toString();
                }
            } else {
                // String.format renders a missing content type as null in the message.
                settings.showError(String.format("%s", body.contentType()));
                try {
                    content = body.string();
                } catch (IOException e) {
                    content = body.toString();
                }
            }
        }
        // The callback is optional; when it is null, the content is dropped.
        if (callback != null) {
            callback.onResult(content);
        }
    }

    /**
     * Advances pageIndex with wrap-around: with three pages, index 2 goes back to 0. The new index
     * is saved as web_index, the last listened URL is forgotten, and the page is played if its
     * slot holds a URL.
     */
    static void nextPage(BrowserSettings settings) {
        if (settings.pages == null) {
            settings.showError("page list is empty");
            return;
        }
        int current = settings.pageIndex + 1;
        if (current >= settings.getPageCount()) {
            current = 0;
        }
        settings.pageIndex = current;
        SharedPreferences sp = settings.prefs;
        if (sp != null) {
            sp.edit().putInt("web_index", current).apply();
        }
        listenPrefs.edit().remove("listen_url").apply();
        String url = (String) settings.pages.get(current);
        if (url != null) {
            TtsManager.getInstance().play(url);
        }
        settings.updateState(false);
    }

    static void resetPendingNext(BrowserSettings settings) {
        settings.pendingNext = false;
    }

    /**
     * Cancels every in-flight request, empties the map and stops speech; the loading timeout in
     * onIdleTick relies on this.
     */
    final void clearRequests() {
        Iterator it = pendingCalls.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            ((CallCancelHandle) entry.getValue()).cancelCall();
        }
        pendingCalls.clear();
        TtsManager.getInstance().stop();
        updateState(false);
    }

    /**
     * Starts an asynchronous request with navigation-style headers and stores its handle under
     * url, so cancelCall, clearRequests and isLoadingUrl can find it.
     */
    public final void fetchPage(String referer, String url, boolean forward, CallbackDispatcher callback) {
        ArrayList headers = new ArrayList();
        // Referer is added only when the caller passes the page it came from.
        if (referer != null) {
            headers.add(new Pair("Referer", referer));
        }
        // Host is taken from the target URL, not from the referer.
        headers.add(new Pair("Host", UrlUtils.getHost(url)));
        headers.add(new Pair("upgrade-insecure-requests", "1"));
        headers.add(new Pair("x-requested-with", EasyApp.getAppContext().getPackageName()));

        headers.add(new Pair("sec-fetch-site", "same-origin"));
        headers.add(new Pair("sec-fetch-mode", "navigate"));
        headers.add(new Pair("sec-fetch-user", "?1"));
        headers.add(new Pair("sec-fetch-dest", "document"));
        // Cookies come from the target URL, so another host never gets the referer's.
        String cookie = CookieManager.getInstance().getCookie(url);

        if (cookie != null) {
            headers.add(new Pair("cookie", cookie));
        }

        // FetchCallback keeps url, direction, callback and referer until the response arrives.
        FetchCallback fetchCallback = new FetchCallback(this, url, forward, callback, referer);
        CallCancelHandle call = HttpClient.request(url, headers, fetchCallback);
        pendingCalls.put(url, call);
    }

    /**
     * Lookup is by host; a bitmap that has been recycled is removed from the cache and reported as
     * missing.
     */
    public final Bitmap getArtwork(String url) {
        String host = UrlUtils.getHost(url);
        Bitmap bm = (Bitmap) artworks.get(host);

        if (bm != null && bm.isRecycled()) {
            artworks.remove(host);
            return null;
        }
        return bm;
    }

    public final ArticleData getSourceInfo(String url) {
        return (ArticleData) sourceInfos.get(url);
    }

    /**
     * Returns the URL recorded for the current web view, or null when there is no view or nothing
     * has been recorded for it.
     */
    public final String getSavedUrl() {
        BrowserWebView wv = webView;
        return wv == null ? null : (String) pageUrls.get(wv);
    }

    /**
     * When a page list exists its size wins; otherwise the count last passed to setPageCount is
     * returned.
     */
    public final int getPageCount() {
        List pgs = pages;
        return pgs == null ? pageCount : pgs.size();
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    /**
     * The web view's live title is used as a fallback only on the main thread, where WebView may
     * be accessed.
     */
    public final String getTitle(String url) {
        String title = (String) titles.get(url);
        if (title == null && webView != null && HandlerUtils.isMainThread()) {
            title = webView.getTitle();
        }
        // Titles of 100 characters or more are cut to their first 99.
        return title != null && title.length() >= 100 ? title.substring(0, 99) : title;
    }

    /**
     * Never returns null; "" means unknown. Without a web view the page list is used when
     * pageIndex is in range. In the foreground, or with no stored URL, the live URL is read on the
     * main thread.
     */
    public final String getCurrentUrl() {
        String url = null;
        if (webView == null) {
            List pgs = pages;
            if (pgs != null) {
                int idx = pageIndex;
                if (idx >= 0 && idx < pgs.size()) {
                    url = (String) pages.get(pageIndex);
                }
            }
        } else {
            url = (String) pageUrls.get(webView);
            if ((activityForeground || url == null) && HandlerUtils.isMainThread()) {
                url = webView.getUrl();
            }
        }
        TextUtils.isEmpty(url);
        return url == null ? "" : url;
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    final void attachService(LiveService ls) {
        // Only the first service is attached; later calls are ignored until release clears the
        // field.
        if (service != null) return;
        service = ls;
        vibrator = (Vibrator) ls.getSystemService(Context.VIBRATOR_SERVICE);
        IntentFilter f = new IntentFilter();
        // The noisy-audio broadcast arrives when audio output is about to switch to the speaker;
        // the other four actions are the app's own and go to the same receiver.
        f.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        f.addAction("action_play_pause");
        f.addAction("action_prev");
        f.addAction("action_next");
        f.addAction("action_show_next_page");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only the app and the system can deliver these actions.
            service.registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            service.registerReceiver(receiver, f);
        }

        // Registers for playback callbacks; onStarted, onStopped, onPaused and onTrackChanged all
        // refresh the notification.
        TtsManager.getInstance().addListener(this);

        // The observer watches Settings.System including descendants, and its isMuted state drives
        // onMuteTimeout.
        settingsObserver = new SettingsObserver(this, ls);
        ls.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        prefs = PreferenceManager.getDefaultSharedPreferences(ls);

        // The one-minute poll cycle starts only on Android 13 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            long interval = TimeUnit.MINUTES.toMillis(1L);
            HandlerUtils.postDelayed(pollTask, interval);
        }
    }

    /**
     * The instance is made by getInstance; nothing more is needed before use.
     */
    public final void init() {
    }

    public final String getListenUrl() {
        return listenPrefs.getString("listen_url", null);
    }

    /**
     * Page events of the visible tab refresh the notification.
     */
    public final void setSuspended(boolean suspended) {
        updateState(false);
    }

    public final boolean isRightToLeft() {
        return TextUtils.getLayoutDirectionFromLocale(java.util.Locale.getDefault()) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Playback started or ended: a start turns on the loading watch of onIdleTick.
     */
    public final void setTtsPlaying(boolean playing) {
        if (playing) {
            monitoring = true;
        }
        updateState(false);
    }

    /**
     * A track prepared without playing ends the loading watch.
     */
    public final void setTtsAutoPlay(boolean autoPlay) {
        monitoring = autoPlay;
    }

    public final boolean hasPages() {
        return pages != null;
    }

    /**
     * Same test as isLoadingUrl, but without a web view it asks whether any request at all is
     * pending.
     */
    public final boolean hasPendingLoads() {
        BrowserWebView wv = webView;
        return wv != null ? wv.isLoading() : !pendingCalls.isEmpty();
    }

    public final void clearPages() {
        pages = null;
    }

    /**
     * Dropping the web view switches getCurrentUrl and isLoadingUrl to the page list and pending
     * requests; setPageCount also refreshes the notification.
     */
    public final void setPages(ArrayList pageList) {
        webView = null;
        pages = pageList;
        setPageCount(pageList.size());
    }

    /**
     * Caches the article and its title under its URL, replacing any earlier entry, then refreshes
     * the notification. pendingNext is consumed here once: the article is spoken and the flag is
     * cleared.
     */
    public final void onSourceLoaded(ArticleData info) {
        String url = info.url;
        String title = info.title;

        if (title != null) {
            putTitle(url, title);
        }
        sourceInfos.put(url, info);
        updateState(false);
        if (pendingNext) {
            speakSentence(info);
            pendingNext = false;
        }
    }

    /**
     * Does nothing when no request is pending for url.
     */
    public final void cancelCall(String url) {
        CallCancelHandle h = (CallCancelHandle) pendingCalls.remove(url);
        if (h != null) {
            h.cancelCall();
        }
    }

    /**
     * This is a no-op before attachService and after release, when no observer exists.
     */
    public final void setObserving(boolean active) {
        if (settingsObserver == null) {
            return;
        }
        if (active) {
            SettingsObserver.start(settingsObserver);
        } else {
            SettingsObserver.stop(settingsObserver);
        }
    }

    /**
     * Replaces any bitmap already stored for the same host.
     */
    public final void putArtwork(Bitmap bm, String url) {
        String host = UrlUtils.getHost(url);
        artworks.put(host, bm);
        updateState(false);
    }

    public final void setPageCount(int count) {
        pageCount = count;
        updateState(false);
    }

    /**
     * The index is not range-checked; getCurrentUrl treats an out-of-range index as having no URL.
     */
    public final void setPageIndex(int index) {
        pageIndex = index;
    }

    /**
     * Every message refreshes the notification; only visible ones also vibrate and post an error
     * notification.
     */
    @Override
    public final void onMessage(String msg, boolean visible) {
        updateState(false);
        if (visible) {
            if (vibrator != null) {
                vibrator.vibrate(50L);
            }
            EasyApp.ensureReady();
            int id = MediaNotificationManager.showError("t", msg);
            EasyApp.notificationIds.add(id);
        }
    }

    /**
     * Read by navigate, getCurrentUrl and updateForeground: while the activity is visible, the web
     * view drives navigation and its live URL is used.
     */
    public final void setForeground(boolean enabled) {
        activityForeground = enabled;
    }

    @Override
    public final void onStarted() {
        updateState(false);
    }

    @Override
    public final void onStopped() {
        scheduleRefresh();
        updateState(false);
    }

    @Override
    public final void onPaused() {
        updateState(false);
    }

    /**
     * A finished article moves on: onStopped schedules the refresh, then navigate(true) shows or
     * fetches the next one.
     */
    @Override
    public final void onCompleted() {
        onStopped();
        navigate(true);
    }

    @Override
    public final void onTrackChanged() {
        updateState(false);
    }

    /**
     * Switching views cancels the auto-pause and plays the new view's current URL, which is an
     * empty string when unknown.
     */
    public final void setWebView(BrowserWebView browserWebView) {
        if (webView == browserWebView) {
            return;
        }
        webView = browserWebView;
        ReadAloudTask t = pauseTask;
        if (t != null) {
            HandlerUtils.cancel(t);
            pauseTask = null;
        }
        TtsManager player = TtsManager.getInstance();
        String current = getCurrentUrl();
        player.play(current);
        updateState(false);
    }

    /**
     * Starting speech needs a cached ArticleData for the current URL; without one, the web view is
     * asked to dump its HTML instead.
     */
    public final void toggleListen(Context ctx) {
        if (TtsManager.getInstance().isPlayerPlaying()) {
            pausePlayback();
        } else {
            EasyApp.ensureReady();
            scheduleRefresh();
            ArticleData info = getSourceInfo(getCurrentUrl());
            if (info != null) {
                speakSentence(info);
                // When the foreground service is not active, ForegroundTask is also posted on the
                // main thread.
                if (!ForegroundServiceCheck.isActive(ctx)) {
                    EventBus.postOnMainThread(new ForegroundTask());
                }
                // The auto-pause task is created once and reused; an existing one is cancelled
                // before it is posted again, so only one timer is pending.
                ReadAloudTask t = pauseTask;
                if (t == null) {
                    pauseTask = new ReadAloudTask(1, this);
                } else {
                    HandlerUtils.cancel(t);
                }
                // Pause playback automatically after 30 minutes
                HandlerUtils.postDelayed(pauseTask, TimeUnit.MINUTES.toMillis(30L));
            } else {
                BrowserWebView wv = webView;
                if (wv != null) {
                    wv.dumpHtml();
                }
            }
        }
    }

    /**
     * Clears source and artwork caches, unregisters everything and cancels all posted tasks.
     * Pages, titles and pending calls are kept. service becomes null and foreground false, so
     * attachService works again and the next service is promoted.
     */
    final void release() {
        sourceInfos.clear();
        artworks.clear();

        if (service != null) {
            service.unregisterReceiver(receiver);
            if (settingsObserver != null) {
                service.getContentResolver().unregisterContentObserver(settingsObserver);
                settingsObserver.release();
                settingsObserver = null;
            }
            service = null;
            foreground = false;
        }
        HandlerUtils.cancel(muteTask);
        HandlerUtils.cancel(pollTask);
        HandlerUtils.cancel(refreshTask);
        ReadAloudTask t = pauseTask;
        if (t != null) {
            HandlerUtils.cancel(t);
            pauseTask = null;
        }
    }

    public final void putTitle(String url, String title) {
        String fallback = StringJoiner.join(new StringBuilder(), MediaNotificationManager.channelId, "");
        // A null or empty title is replaced by text built from the notification channel id.
        titles.put(url, TextUtils.isEmpty(title) ? fallback != null ? fallback : "" : title);
    }

    public final void confirmJump(BrowserWebView wv, String targetUrl, String currentUrl) {
        // The jump is offered only for a non-empty target that differs from the current URL, is on
        // the same host or is reached from the home page, and has a web view to load in.
        if (!TextUtils.isEmpty(targetUrl) && !targetUrl.equals(currentUrl) && (UrlUtils.getHost(targetUrl).equals(UrlUtils.getHost(currentUrl)) || EasyBrowser.isHomeUrl(currentUrl)) && wv != null) {

            // The saved listen URL and the view's recorded URL are cleared before the dialog
            // opens, so they stay cleared even if the user cancels.
            listenPrefs.edit().remove("listen_url").apply();
            pageUrls.remove(wv);
            pausePlayback();
            Context ctx = wv.getContext();
            // The dialog names the last listened title, or the target URL when no title was
            // stored.
            String friendlyTitle = listenPrefs.getString("listen_title", targetUrl);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(ctx.getString(R.string.jump_to, friendlyTitle));
            builder.setPositiveButton(R.string.ok, new JumpClickListener(wv, targetUrl));
            builder.setNegativeButton(R.string.cancel, new CancelClickListener());
            builder.show();
        }
    }

    /**
     * Notification and service state are only touched on the main thread; calls from other threads
     * are posted there.
     */
    public final void updateState(boolean forceUpdate) {
        if (HandlerUtils.isMainThread()) {
            updateForeground(forceUpdate);
        } else {
            HandlerUtils.post(() -> updateForeground(forceUpdate));
        }
    }
}
