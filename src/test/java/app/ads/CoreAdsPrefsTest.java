package app.ads;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.browser.listeners.StoreKey;

import main.EasyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreAdsPrefsTest {
    @Test
    public void dismissTimeWrittenByAdCallbackIsReadFromTheSameStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long before = System.currentTimeMillis();
        new AdEventCallback(new AdCache(activity), null).onAdDismissed();
        // EasyBrowser.onStart reads the time back through EasyApp.getPrefs(StoreKey.ADS).
        assertTrue(EasyApp.getPrefs(StoreKey.ADS).getLong("last_ad_dismiss", 0) >= before);
    }
}
