/*
 * Holds the process-wide Application instance and lazily built shared services: an HTTP client, a
 * network tracker, an observer hub and a WebView for global timers. Every static getter returns
 * the same instance field, so they work only after the constructor has run. onCreate sets up file
 * utilities, crash handling and activity tracking, then starts the network tracker. The lazy
 * getters lock on the instance, so concurrent first calls build one object.
 */
package main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.browser.listeners.HttpClientProvider;
import app.browser.listeners.StoreKey;
import app.network.HttpClient;
import app.network.NetworkStateTracker;

import utils.ActivityTracker;
import utils.CrashHandler;
import utils.ObserverHub;

import welvevik.util.FileUtil;

/**
 * The Application. Its instance is the app context every static getter hands out; it is set in
 * the constructor, before any other class of the app can load.
 */
public final class EasyApp extends Application {
    private static EasyApp instance;
    /** Ids of the notifications the app has shown. */
    public static final ArrayList notificationIds = new ArrayList();
    /**
     * Bounded pool of four threads; extra tasks wait in its queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Unbounded pool that starts threads on demand and reuses idle ones, so blocking work here
     * never queues behind the four-thread executor.
     */
    private static final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    private HttpClient httpClient;
    private NetworkStateTracker networkMonitor;
    private ObserverHub observerHub;
    private WebView timersView;

    public EasyApp() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileUtil.INSTANCE.setAppContext(this);
        CrashHandler.getInstance().install();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // getNetworkMonitor builds the tracker on first call, so start runs on the one shared
        // instance that every later caller receives.
        getNetworkMonitor().start();
    }

    public static EasyApp getInstance() {
        return instance;
    }

    public static EasyApp getApplication() {
        return instance;
    }

    public static EasyApp getApp() {
        return instance;
    }

    public static EasyApp getAppContext() {
        return instance;
    }

    public static EasyApp getContext() {
        return instance;
    }

    /** Called before a notification is shown; the app only has to exist. */
    public static EasyApp ensureReady() {
        return instance;
    }

    public static Resources getAppResources() {
        // Throws NullPointerException if called before the instance exists.
        return instance.getResources();
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ExecutorService getIoExecutor() {
        return ioExecutor;
    }

    /** One SharedPreferences file per store. */
    public static SharedPreferences getPrefs(StoreKey key) {
        // Each StoreKey's storeId names its own private preferences file; keys with equal ids
        // share one file.
        return instance.getSharedPreferences(key.storeId, Context.MODE_PRIVATE);
    }

    public static void showToast(EasyApp app, String message) {
        Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
    }

    /** One shared client, built on first use. */
    public static HttpClient getHttpClient() {
        EasyApp app = instance;
        // Locking on the app object makes the null check and the creation one step, so two threads
        // never build two clients; the monitor and hub getters use the same lock.
        synchronized (app) {
            if (app.httpClient == null) {
                app.httpClient = new HttpClient(new HttpClientProvider().get());
            }
            return app.httpClient;
        }
    }

    public static NetworkStateTracker getNetworkMonitor() {
        EasyApp app = instance;
        synchronized (app) {
            if (app.networkMonitor == null) {
                app.networkMonitor = new NetworkStateTracker();
            }
            return app.networkMonitor;
        }
    }

    public static ObserverHub getObserverHub() {
        EasyApp app = instance;
        synchronized (app) {
            if (app.observerHub == null) {
                app.observerHub = new ObserverHub(app);
            }
            return app.observerHub;
        }
    }

    public static ConnectivityManager getConnectivityManager() {
        // getSystemService may return null where the service is absent, so callers should check.
        return (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** A WebView of the app's own, for the timers all WebViews share (pauseTimers/resumeTimers). */
    public static WebView getTimersView() {
        // Created on first call; unlike the other lazy getters this one takes no lock, and
        // WebViews must be created on the UI thread.
        if (instance.timersView == null) {
            instance.timersView = new WebView(instance);
        }
        return instance.timersView;
    }

    public static EasyApp getAppState() {
        return instance;
    }
}
