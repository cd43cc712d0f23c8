/*
 * Follows a connectivity change from the ConnectivityManager callbacks through the app's
 * NetworkStateTracker to AdManager's scheduled refresh, faking loss and return of the network with
 * Robolectric's connectivity shadow. The change helper sets the active network info, fires every
 * registered callback and then drains the main looper, so each assertion sees the state after all
 * posted work has run.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import app.ads.AdManager;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import main.EasyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CoreNetworkMonitorTest {
    /**
     * A null info stands for offline and triggers onLost, any other info triggers onAvailable.
     * Both use the same fake network id 1.
     */
    private static void change(ShadowConnectivityManager cm, NetworkInfo info) {
        cm.setActiveNetworkInfo(info);
        for (ConnectivityManager.NetworkCallback callback : cm.getNetworkCallbacks()) {
            if (info == null) {
                callback.onLost(ShadowNetwork.newInstance(1));
            } else {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangeReachesAdManager() {
        // EasyApp started the tracker.
        NetworkStateTracker tracker = EasyApp.getNetworkMonitor();
        ShadowConnectivityManager cm = shadowOf(EasyApp.getConnectivityManager());
        // The tracker must already have registered a callback, or change would reach nobody.
        assertFalse(cm.getNetworkCallbacks().isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AdManager(activity);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Idles once so anything AdManager posts on creation has run before the network changes.
        main.idle();

        change(cm, null);
        assertFalse(tracker.getState().isConnected());
        // Duration.ZERO from getNextScheduledTaskTime means nothing is queued on the main looper,
        // so going offline leaves no refresh pending.
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());

        // Back online: the manager schedules its throttled refresh.
        change(cm, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(tracker.getState().isConnected());
        // The refresh must be scheduled at least four minutes past the current uptime.
        assertTrue(main.getNextScheduledTaskTime().toMillis()
                >= SystemClock.uptimeMillis() + TimeUnit.MINUTES.toMillis(4));

        // Offline again: the pending refresh is dropped.
        change(cm, null);
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
    }
}
