/*
 * Keeps static, weakly held sets of live activities and registered WebViews, so the sets never
 * keep either alive once nothing else refers to them. configure registers a view and sets its
 * renderer priority; handleRenderProcessGone takes it back out. Pausing the timers and releasing
 * the shared poster both depend on the activity set being empty.
 */
package utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's WebViews as a group: the blank video poster, their renderer priority, their shared
 * timers while the app is hidden, and a WebView whose renderer died.
 */
public final class DefaultVideoPoster {
    /** Activities alive now (kept by ActivityTracker). */
    public static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Set<WebView> webViews = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Created lazily by getPoster and cleared by releaseIfEmpty; both methods are synchronized on
     * the class.
     */
    private static Bitmap poster;

    private DefaultVideoPoster() {
    }

    /** A 1x1 transparent poster, so a video shows no grey play image before it starts. */
    public static synchronized Bitmap getPoster() {
        // A recycled bitmap can't be drawn, so it is replaced rather than returned.
        if (poster == null || poster.isRecycled()) {
            poster = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return poster;
    }

    public static void setupWebView(WebView webView) {
        webViews.add(webView);
    }

    /** The renderer keeps its priority only while the view is visible. */
    public static void applySettings(WebView webView) {
        // setRendererPriorityPolicy exists from API 26; on older devices the call is skipped.
        if (Build.VERSION.SDK_INT >= 26) {
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true);
        }
    }

    public static void configure(WebView webView) {
        setupWebView(webView);
        applySettings(webView);
    }

    public static void apply(WebView webView) {
        applySettings(webView);
    }

    /** The dead view is taken out of its parent and destroyed. */
    public static void handleRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        // Removed first, so later timer calls never reach a destroyed view.
        webViews.remove(webView);
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    public static void onVisible() {
        // pauseTimers and resumeTimers act on every WebView in the process, so one registered view
        // is enough; with none registered, nothing happens.
        for (WebView webView : webViews) {
            webView.resumeTimers();
            return;
        }
    }

    public static void onHidden() {
        for (WebView webView : webViews) {
            webView.pauseTimers();
            return;
        }
    }

    /** Timers are paused only when no activity is left. */
    public static void pauseIfIdle() {
        if (activities.isEmpty()) {
            onHidden();
        }
    }

    public static synchronized void releaseIfEmpty() {
        if (activities.isEmpty()) {
            poster = null;
        }
    }
}
