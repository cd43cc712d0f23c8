/*
 * Robolectric tests of the app-open ad flow: AdManager, its first AdCache, the dismissal time in
 * the ADS preferences and the ad backdrop view. Private fields are read by reflection, and ads are
 * injected by assigning cache.ad directly with ShownAd, which counts its shows and reports them to
 * the listener. Tests call idle or idleFor to run posted main-looper work, so state can be checked
 * between a call and the work it posts.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.AdInfo;
import app.ads.bridge.AdMetadataChangedListenerStub;
import app.ads.bridge.AdMetadataListenerStub;
import app.browser.listeners.StoreKey;
import appopen.AppOpenAdLoader;
import callback.AdCallback;
import callbacks.FullScreenCallback;
import easy.browser.R;
import main.EasyApp;
import main.EasyBrowser;

/** Issue 5 (J30): the app-open ad through AdManager as EasyBrowser creates it; the SDK stand-in never fills. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static ActivityController<EasyBrowser> launch() {
        // A launcher intent naming the package and the activity class, as a start from the home
        // screen would send.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("easy.browser", EasyBrowser.class.getName());
        // setup drives the activity through create, start and resume before the looper is idled.
        ActivityController<EasyBrowser> c = Robolectric.buildActivity(EasyBrowser.class, intent).setup();
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField searches only the given class, so type must be the class that declares
        // the field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static AdManager manager(EasyBrowser b) throws Exception {
        return (AdManager) field(b, EasyBrowser.class, "adManager");
    }

    private static AdCache cache(EasyBrowser b) throws Exception {
        return cacheOf(manager(b));
    }

    /** The test's own loaded ad (the stand-in never loads one): show() reports it on screen. */
    static final class ShownAd extends AppOpenAdLoader {
        FullScreenCallback listener;
        int shows;

        @Override
        public AdInfo getAdInfo() {
            return null;
        }

        @Override
        public void setListener(AdCallback listener) {
            // The cast fails if the cache hands over any other AdCallback; show needs this
            // listener to be set first.
            this.listener = (FullScreenCallback) listener;
        }

        @Override
        public void show(Activity activity) {
            shows++;
            listener.onAdShown();
            listener.onAdImpression();
        }
    }

    /** An AdManager made and first refreshed as EasyBrowser.onCreate does. */
    private static AdManager managerOfActivity() {
        // A plain Activity rather than EasyBrowser, so EasyBrowser's own manager plays no part in
        // these tests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager manager = new AdManager(activity);
        // The true argument starts a load at once, as the loading check made before any idle in
        // the first test shows.
        manager.scheduleRefresh(true);
        return manager;
    }

    private static AdCache cacheOf(AdManager manager) throws Exception {
        return (AdCache) ((List<?>) field(manager, AdManager.class, "caches")).get(0);
    }

    @Test
    public void refreshLoadsThroughStandInEndsInNoFillAndIsThrottled() throws Exception {
        AdManager manager = managerOfActivity();
        AdCache cache = cacheOf(manager);
        // loading is already set when scheduleRefresh returns; only idle lets the load finish.
        assertTrue(cache.loading);
        idle();
        // The load went through the stand-in and ended in "no fill".
        assertFalse(cache.loading);
        assertNull(cache.ad);
        assertFalse(cache.isAvailable());

        // Within a minute of the last refresh: deferred, no load starts.
        manager.scheduleRefresh(false);
        assertFalse(cache.loading);

        // Over a minute later: the refresh runs at once, and ends again with no ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        manager.scheduleRefresh(false);
        assertTrue(cache.loading);
        idle();
        assertFalse(cache.loading);
        assertNull(cache.ad);
        manager.destroy();
    }

    @Test
    public void showAdWithNoAdShowsNothing() throws Exception {
        AdManager manager = managerOfActivity();
        idle();
        // A one-element array, because the anonymous listener can capture only effectively final
        // locals.
        int[] calls = new int[1];
        AdListener listener = new AdListener() {
            public void onClosed() { calls[0]++; }
            public void onShown() { calls[0]++; }
            public void onImpression() { calls[0]++; }
        };
        manager.showAd(listener);
        idle();
        assertEquals(0, calls[0]);
        assertFalse(cacheOf(manager).showing);
        manager.destroy();
    }

    @Test
    public void onStartShowsAdOnlyTenMinutesAfterTheDismissalAdEventCallbackWrote() throws Exception {
        ActivityController<EasyBrowser> c = launch();
        EasyBrowser b = c.get();
        AdCache cache = cache(b);
        View backdrop = b.findViewById(R.id.ad_bg);
        SharedPreferences prefs = EasyApp.getPrefs(StoreKey.ADS);
        long now = System.currentTimeMillis();
        // Eleven minutes ago lies outside the ten-minute gap, so the first return to the app may
        // show an ad.
        prefs.edit().putLong("last_ad_dismiss", now - TimeUnit.MINUTES.toMillis(11)).commit();

        ShownAd ad = new ShownAd();
        cache.ad = ad;
        cache.loadTime = now;
        // Pause, stop, restart and resume mimic leaving the app and coming back, which reaches the
        // onStart path that shows the ad.
        c.pause().stop().restart().resume();
        idle();
        assertEquals(1, ad.shows);
        assertTrue(cache.showing);
        assertEquals(View.VISIBLE, backdrop.getVisibility());

        // The user closes the ad: AdEventCallback writes the dismissal time and hides the backdrop.
        ad.listener.onAdDismissed();
        idle();
        // The stored time is at least the test's start time, which proves the dismissal overwrote
        // the eleven-minute-old value.
        assertTrue(prefs.getLong("last_ad_dismiss", 0) >= now);
        assertFalse(cache.showing);
        assertEquals(View.GONE, backdrop.getVisibility());

        // Back in the app right after that dismissal: no ad, though one is ready.
        ShownAd next = new ShownAd();
        cache.ad = next;
        cache.loadTime = System.currentTimeMillis();
        // The same lifecycle round trip as before; only the dismissal time differs, so it alone
        // must block the show.
        c.pause().stop().restart().resume();
        idle();
        assertEquals(0, next.shows);
        assertEquals(View.GONE, backdrop.getVisibility());
    }

    @Test
    public void metadataListenerStubsAreFoundByTheirDescriptors() {
        AdMetadataListenerStub listener = new AdMetadataListenerStub() {
            // asInterface finds a local object by its interface descriptor and returns it
            // unchanged, so no proxy is built within one process.
            @Override protected boolean P5(int code, Parcel data, Parcel reply) { return false; }
            @Override public void onAdMetadataChanged() { }
        };
        assertSame(listener, AdMetadataListenerStub.asInterface(listener));
        // The second stub type gets the same check under its own descriptor.
        AdMetadataChangedListenerStub changed = new AdMetadataChangedListenerStub() {
            @Override protected boolean P5(int code, Parcel data, Parcel reply) { return false; }
            @Override public void onAdMetadataChanged() { }
        };
        assertSame(changed, AdMetadataChangedListenerStub.asInterface(changed));
    }
}
