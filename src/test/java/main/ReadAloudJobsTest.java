/*
 * Robolectric tests for reading a page aloud: text-to-speech writes each page to an audio track, a
 * media player plays it, a notification and media session control it, and at a track's end the
 * next page is fetched from MockWebServer and read on. Each test resets the TtsManager,
 * BrowserSettings and MediaNotificationManager singletons; openPage launches the browser on the
 * server's first page, fakes the WebView callbacks and brings the shadow speech engine up, and
 * play taps the toolbar button twice. Because playback and fetching run on the main looper's clock
 * and on real threads, await advances both until a condition holds.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.browser.listeners.MediaNotificationManager;
import app.tts.AudioPlayer;
import app.tts.TtsManager;
import app.webview.BrowserWebView;
import easy.browser.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Issue 12: read aloud (J25) and its notification (J26). */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudJobsTest {
    /**
     * Long enough that three copies make a readable article; its trailing space is dropped when
     * spoken, as the language test checks with trim.
     */
    private static final String EN = "The river ran quietly past the old mill, and the children of the village "
            + "gathered every evening on the stone bridge to watch the boats carry their lanterns downstream. ";
    /**
     * Chinese text the language check must tag as zh-cn.
     */
    private static final String ZH = "河水静静地流过古老的磨坊，村里的孩子们每天傍晚都聚集在石桥上，看着小船载着灯笼顺流而下。";
    private final MockWebServer server = new MockWebServer();
    private ActivityController<EasyBrowser> controller;
    private EasyBrowser browser;
    private BrowserWebView tab;
    private TextToSpeech tts;
    private String url;
    /**
     * The page's next-page link; the next-page test replaces it with an absolute URL on another
     * host before openPage.
     */
    private String nextHref = "/2.html";
    /**
     * Kept so a test can destroy the service and create a new one.
     */
    private ServiceController<LiveService> service;

    @Before
    public void setUp() throws Exception {
        // the singletons outlive one test's application
        for (Class<?> c : new Class<?>[]{TtsManager.class, BrowserSettings.class, MediaNotificationManager.class}) {
            // Clears each class's static instance field so getInstance builds a fresh object on
            // this test's application.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Only English and Chinese (China) are available to the shadow engine, so Russian text is
        // left unsynthesized.
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("en"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("zh-CN"));
        server.start();
        url = server.url("/1.html").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(BooleanSupplier condition) {
        // Waits up to 30 s of real time: each round advances the main looper 20 ms and sleeps 20
        // ms, so at most about 1500 rounds; on timeout or interrupt it returns quietly and the
        // next assertion reports the failure.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // the clock moves with real time, so the player's 1.5 s retries while it prepares run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // Reads a private field declared on the object's own class; fields declared only in a
        // superclass are not found.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void console(String message) {
        // Delivers the message as the tab's page would log it and idles the looper so its handling
        // finishes.
        shadowOf(tab).getWebChromeClient().onConsoleMessage(new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The browser shows a page with a next-page link, the engine is up, the service is created. */
    private void openPage(long trackMillis) {
        // Every media source reports trackMillis as its duration: an hour keeps a track playing
        // through a test, 1000 ms lets it end quickly.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo((int) trackMillis, 0));
        service = Robolectric.buildService(LiveService.class).create();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName("easy.browser", EasyBrowser.class.getName());
        controller = Robolectric.buildActivity(EasyBrowser.class, intent).setup();
        browser = controller.get();
        // The current tab may appear only after setup, so the test waits for it to hold the first
        // page's URL.
        await(() -> browser.getCurrentTab() != null && url.equals(browser.getCurrentUrl()));
        tab = browser.getCurrentTab();
        // Replays a full load by hand, start, 100 % progress, title and finish, since the shadow
        // WebView loads nothing; the title reappears as the notification's title.
        shadowOf(tab).getWebViewClient().onPageStarted(tab, url, null);
        shadowOf(tab).getWebChromeClient().onProgressChanged(tab, 100);
        shadowOf(tab).getWebChromeClient().onReceivedTitle(tab, "River story");
        shadowOf(tab).getWebViewClient().onPageFinished(tab, url);
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS); // the engine finishes each file
    }

    /** Taps play: the first tap has the page's HTML dumped (answered as WebView does), the second reads. */
    private AudioPlayer play() {
        View button = browser.toolBar.findViewById(R.id.tts_button);
        button.performClick();
        // The answer holds three copies of EN in an article and a link to nextHref, the page read
        // after this one.
        console("MAGIC<html><head><title>River story</title></head><body><article><p>" + EN + EN + EN
                + "</p></article><a href=\"" + nextHref + "\">next page</a></body></html>");
        // The second tap must wait until the dumped HTML is stored as source info for the URL.
        await(() -> BrowserSettings.getInstance().getSourceInfo(url) != null);
        button.performClick();
        AudioPlayer player = (AudioPlayer) TtsManager.getInstance().getPlayer();
        // await keeps the clock moving so writing, preparing and the player's retries can finish.
        await(player::isPlaying);
        return player;
    }

    private Object playIconTag() {
        // The play button's tag holds the drawable id of its current icon, which the tests compare
        // with the pause and play drawables.
        return browser.toolBar.findViewById(R.id.play_button).getTag();
    }

    @Test
    public void playWritesTrackAndPlaysItAndPauseStopsIt() {
        openPage(3_600_000);
        AudioPlayer player = play();
        assertTrue(player.isPlaying() && player.isCurrent(url));
        assertTrue(new File(TtsManager.getMp3Path(url)).length() > 0);
        assertTrue(shadowOf(tts).getLastSynthesizeToFileText().contains("The river ran quietly"));
        assertEquals(R.drawable.gtk_media_pause, playIconTag());

        // A tap on the same button while playing pauses, and the icon turns back to play.
        browser.toolBar.findViewById(R.id.tts_button).performClick();
        await(() -> !player.isPlaying());
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.gtk_media_play_ltr, playIconTag());
    }

    @Test
    public void notificationShowsTitleAndButtonsAndItsPauseActionPauses() throws Exception {
        openPage(3_600_000);
        AudioPlayer player = play();
        NotificationManager nm = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reading notification is posted with the browser_name string id as its notification
        // id.
        Notification n = shadowOf(nm).getNotification(R.string.browser_name);
        assertEquals("River story", n.extras.getString(Notification.EXTRA_TITLE));
        java.util.List<Integer> icons = new java.util.ArrayList<>();
        for (Notification.Action a : n.actions) {
            icons.add(a.getIcon().getResId());
        }
        // previous only with one tab (target SDK 34), else the next-tab button
        int first = browser.getTabCount() <= 1 ? R.drawable.note_btn_pre : R.drawable.gtk_media_pause;
        assertEquals(first, (int) icons.get(0));
        assertTrue(icons.toString(), icons.contains(R.drawable.gtk_media_pause) && icons.contains(R.drawable.note_btn_next));

        // Sending the pause action's PendingIntent pauses as a tap in the notification would.
        n.actions[icons.indexOf(R.drawable.gtk_media_pause)].actionIntent.send();
        await(() -> !player.isPlaying());
        assertFalse(player.isPlaying());

        // once the service has stopped, the next one is put in the foreground in its turn
        service.destroy();
        LiveService again = Robolectric.buildService(LiveService.class).create().get();
        play();
        assertNotNull(shadowOf(again).getLastForegroundNotification());
    }

    @Test
    public void atTheEndOfAPageTheNextPageIsFetchedAndReadOn() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>Page two</title></head><body><article><p>"
                        + "Later that night the miller told the children a story about the stars above the valley. "
                        + EN + "</p></article></body></html>"));
        // the next page is on another host, which gets none of this site's cookies
        String next = server.url("/2.html").newBuilder()
                .host("localhost".equals(server.getHostName()) ? "127.0.0.1" : "localhost").build().toString();
        nextHref = next;
        CookieManager.getInstance().setCookie(url, "session=1");
        // A 1000 ms track ends after about 50 of await's 20 ms steps, which starts fetching the
        // next page.
        openPage(1000);
        AudioPlayer player = play();
        controller.pause(); // reading on in the background
        await(() -> server.getRequestCount() > 0); // the track ends, in small steps of the clock
        RecordedRequest request = server.takeRequest(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/2.html", request.getPath());
        assertNull(request.getHeader("Cookie"));
        // The player moves on to the next URL and plays its track, whose text starts with page
        // two's first sentence.
        await(() -> player.isPlaying() && player.isCurrent(next));
        assertTrue(shadowOf(tts).getLastSynthesizeToFileText().contains("Later that night"));
        assertTrue(player.isCurrent(next) && player.isPlaying());
    }

    @Test
    public void readingPausesItselfAfterThirtyMinutes() {
        openPage(3_600_000);
        AudioPlayer player = play();
        // Idling 29 minutes of looper time leaves an hour-long track playing; one more minute
        // reaches the 30-minute limit, which pauses and posts the notice text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(player.isPlaying());
        NotificationManager nm = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(
                n -> "Reading paused after 30 minutes.".equals(n.extras.getString(Notification.EXTRA_TEXT))));
    }

    @Test
    public void languageOfChineseAndEnglishTextIsToldApart() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TtsManager manager = TtsManager.getInstance();
        // Builds the engines without opening a page; the shadow engine is then brought up by hand
        // as openPage does.
        TtsManager.loadProfiles(manager);
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        // Each case is tag, text, charset, expected language; the gbk case shows a GBK charset
        // yields zh-cn even for English text.
        String[][] cases = {{"en-page", EN, null, "en"}, {"zh-page", ZH, null, "zh-cn"}, {"gbk-page", EN, "gbk", "zh-cn"}};
        for (String[] c : cases) {
            manager.speak(c[0], c[1], c[2]);
            assertEquals(c[0], c[3], manager.getLanguage(c[0]));
            // The engine receives the text trimmed, e.g. EN without its trailing space.
            assertEquals(c[1].trim(), shadowOf(tts).getLastSynthesizeToFileText());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a language that neither engine speaks is not synthesized
        manager.speak("ru-page", "Река тихо текла мимо старой мельницы, и дети каждый вечер собирались на мосту.", null);
        assertNull(manager.getLanguage("ru-page"));
    }

    @Test
    public void mediaControlsSeekAndMoveToTheNextAndPreviousPage() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>Page two</title></head><body><article><p>"
                        + "Later that night the miller told the children a story about the stars above the valley. "
                        + EN + "</p></article></body></html>"));
        openPage(3_600_000);
        AudioPlayer player = play();
        controller.pause(); // the controls are used with the browser in the background
        NotificationManager nm = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        // the system's seek bar calls the session's callback (Robolectric's MediaController does not pass it on)
        MediaSessionCompat session = (MediaSessionCompat) field(MediaNotificationManager.getInstance(), "session");
        // Reaches the framework callback through two private mCallback fields, one on the platform
        // MediaSession and one on the object it keeps there; a renamed internal field would break
        // this lookup.
        Object handler = field(session.getMediaSession(), "mCallback");
        ((MediaSession.Callback) field(handler, "mCallback")).onSeekTo(60_000);
        shadowOf(Looper.getMainLooper()).idle();
        // Seeking to 60000 ms must leave the position in [60000, 61000), allowing under a second
        // of playback after the seek.
        assertTrue(String.valueOf(player.getPosition()), player.getPosition() >= 60_000 && player.getPosition() < 61_000);

        // a headset's next button reads the next page
        browser.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClassName(browser, "tts.MediaButtonReceiver")
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        // The headset's next key goes to tts.MediaButtonReceiver by class name, and the fetch is
        // /2.html on the same server because nextHref stays relative here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/2.html", server.takeRequest(30, java.util.concurrent.TimeUnit.SECONDS).getPath());
        String next = server.url("/2.html").toString();
        await(() -> player.isPlaying() && player.isCurrent(next));
        assertTrue(player.isCurrent(next) && player.isPlaying());
        // Reading on also makes the next page BrowserSettings' current URL.
        assertEquals(next, BrowserSettings.getInstance().getCurrentUrl());

        // the notification's previous button goes back to the first page (the referer is page two's previous link)
        Notification n = shadowOf(nm).getNotification(R.string.browser_name);
        // Picks the action whose icon is note_btn_pre; findFirst().get() fails the test if the
        // notification has none.
        Notification.Action prev = java.util.Arrays.stream(n.actions)
                .filter(a -> a.getIcon().getResId() == R.drawable.note_btn_pre).findFirst().get();
        prev.actionIntent.send();
        // Going back makes the first page the current URL again and restores River story as the
        // notification's title.
        await(() -> url.equals(BrowserSettings.getInstance().getCurrentUrl()));
        assertEquals(url, BrowserSettings.getInstance().getCurrentUrl());
        assertEquals("River story", shadowOf(nm).getNotification(R.string.browser_name).extras.getString(Notification.EXTRA_TITLE));
    }
}
