/*
 * A WebView set up for reading mode, with JavaScript, zoom without on-screen controls, and
 * multiple windows enabled. It installs ReadingViewClient and ReadingChromeClient, which share its
 * package-private fields: listener, pageFinished, scale and scrollPositions. After a page finishes
 * it records each scroll position per URL so the client can restore it on the next load. Touches
 * go through a ReadingGestureListener and also hide the browser's web list on each press.
 */
package component.readview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import easy.browser.R;

import java.util.HashMap;

import listeners.BrowserListener;

import main.EasyApp;
import main.EasyBrowser;

public class ReadingWebView extends WebView {
    /**
     * reading margin
     */
    static final int margin = EasyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.reading_view_margin);

    /**
     * browser listener
     */
    BrowserListener listener;

    /**
     * gesture detector
     */
    private final GestureDetector gestureDetector;

    /**
     * page finished
     */
    boolean pageFinished;

    /**
     * scroll positions, key: url, value: position
     */
    final HashMap scrollPositions = new HashMap<>();

    /**
     * scale
     */
    float scale;

    public ReadingWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ReadingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Multiple-window support is what makes WebView call ReadingChromeClient.onCreateWindow.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setSupportMultipleWindows(true);

        // web view client
        setWebViewClient(new ReadingViewClient(this));
        setWebChromeClient(new ReadingChromeClient(this));

        gestureDetector = new GestureDetector(context, new ReadingGestureListener(this));
    }

    public final void setListener(final BrowserListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Positions reported while a page is still loading are not stored, so they cannot
        // overwrite the saved position the client restores on finish.
        if (pageFinished && !TextUtils.equals(getUrl(), "about:blank")) {
            scrollPositions.put(getUrl(), new Point(l, t));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and super still receives the event, so the WebView's
        // own scrolling and zooming keep working.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            ((EasyBrowser) listener).hideWebList();
        }

        return super.onTouchEvent(event);
    }
}
