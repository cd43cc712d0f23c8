package utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import easy.browser.R;

import java.util.HashMap;
import java.util.Iterator;

import main.EasyApp;

import network.StaticResponseBody;

import okhttp3.Response;

public final class BrowserUtils {
    /**
     * Filled once inside initDisplay and never refreshed, so density and dpi values stay those
     * read at the first display call.
     */
    private static DisplayMetrics displayMetrics;
    private static Display display;
    /**
     * Attribute ids whose positions matter: a TypedArray obtained with this array returns values
     * in this order, so reordering entries shifts every index read from it.
     */
    public static final int[] COORDINATOR_ATTRS = new int[]{R.attr.keylines, R.attr.statusBarBackground};
    public static final int[] LAYOUT_PARAMS_ATTRS = new int[]{android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};

    /**
     * Throws with the given message when the condition is false. The message is the first
     * parameter here, while checkNotNull takes it second.
     */
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Zero passes. Only negative values throw, and the exception carries no message.
     */
    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * A null value throws NullPointerException with the given message; any non-null object passes.
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * A null response passes unchecked. Otherwise the response must itself have no
     * networkResponse, no cacheResponse and no priorResponse, checked in that order. The first one
     * found set throws IllegalArgumentException whose message is the name plus the field, e.g.
     * name "cacheResponse" with a network response set gives "cacheResponse.networkResponse !=
     * null". The labelled block is left through break only when all three are null, which skips
     * every throw.
     */
    private static final void validateResponse(String name, Response response) {
        if (response != null) {
            boolean valid;
            checks:
            {
                valid = response.networkResponse() == null;
                if (valid) {
                    if (response.cacheResponse() != null) {
                        valid = false;
                    } else {
                        valid = true;
                    }

                    if (valid) {
                        if (response.priorResponse() == null) {
                            valid = true;
                        } else {
                            valid = false;
                        }

                        if (valid) {
                            break checks;
                        }

                        name = name + ".priorResponse != null";
                        throw new IllegalArgumentException(name.toString());
                    }

                    name = name + ".cacheResponse != null";
                    throw new IllegalArgumentException(name.toString());
                }

                name = name + ".networkResponse != null";
                throw new IllegalArgumentException(name.toString());
            }
        }

    }

    /**
     * The response attached as the cache response must be a leaf with no linked responses of its
     * own; setNetworkResponse applies the same rule under its own name.
     */
    public static final void setCacheResponse(Response.Builder builder, Response response) {
        validateResponse("cacheResponse", response);
        builder.cacheResponse(response);
    }

    public static final void setNetworkResponse(Response.Builder builder, Response response) {
        validateResponse("networkResponse", response);
        builder.networkResponse(response);
    }


    /**
     * DIP conversion multiplies by the cached density, e.g. 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dpToPx(float dp) {
        initDisplay();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static float getDensity() {
        initDisplay();
        return displayMetrics.density;
    }

    /**
     * Width in pixels comes from the display object on each call; only the metrics are cached.
     */
    public static int getWidth() {
        initDisplay();
        return display.getWidth();
    }

    /**
     * Portrait only when width is strictly less than height. A square display counts as not
     * portrait, e.g. 1080 by 2340 gives true, 2340 by 1080 and 1000 by 1000 give false.
     */
    public static boolean isPortrait() {
        initDisplay();
        int width = getWidth();
        initDisplay();
        boolean portrait;
        if (width < display.getHeight()) {
            portrait = true;
        } else {
            portrait = false;
        }

        return portrait;
    }

    public static boolean isImageUri(Uri uri) {
        return isMediaUri(uri) && !uri.getPathSegments().contains("video");
    }

    /**
     * Null-safe. Scheme and authority must equal "content" and "media" exactly, compared
     * case-sensitively.
     */
    public static boolean isMediaUri(Uri uri) {
        boolean mediaUri;
        if (uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority())) {
            mediaUri = true;
        } else {
            mediaUri = false;
        }

        return mediaUri;
    }

    public static boolean isVideoUri(Uri uri) {
        return isMediaUri(uri) && uri.getPathSegments().contains("video");
    }

    /**
     * Synchronized so that concurrent first calls build the display fields once; the check on
     * display makes every later call return at once.
     */
    private static synchronized void initDisplay() {
        if (display == null) {
            Context context = EasyApp.getAppContext();
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            displayMetrics = new DisplayMetrics();
            // Metrics are copied into the new object here, and the display methods read them from
            // then on.
            display.getMetrics(displayMetrics);
            // The values read below are computed but not used further.
            context.getResources().getInteger(R.integer.screen_bucket_density);
            int densityDpi = displayMetrics.densityDpi;
            float widthInches = (float) getWidth();
            float xdpi = displayMetrics.xdpi;
            // Reentrant on the same class lock and returns at once, because display was assigned
            // above; the getWidth call just before does the same.
            initDisplay();
            widthInches = widthInches / xdpi;
            float heightInches = (float) display.getHeight();
            heightInches /= displayMetrics.ydpi;
            Math.sqrt((widthInches * widthInches + heightInches * heightInches));
            TypedValue value = new TypedValue();
            context.getResources().getValue(R.dimen.tablet_diagonal_screen_size_inches_threshold, value, true);
            float threshold = value.getFloat();
            int screenLayout = context.getResources().getConfiguration().screenLayout;
        }
    }

    /**
     * Returns a new typeface only on API 31 or later, when the configuration has a defined,
     * nonzero fontWeightAdjustment and typeface is non-null. Otherwise it returns null, so callers
     * keep their own typeface on null. Integer.MAX_VALUE is the framework's undefined marker. The
     * weight is clamped to 1..1000, e.g. weight 400 plus adjustment 300 gives 700, and 900 plus
     * 300 gives 1000.
     */
    public static Typeface adjustFontWeight(Configuration configuration, Typeface typeface) {
        Typeface adjusted;
        if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Integer.MAX_VALUE) {
            int adjustment = configuration.fontWeightAdjustment;
            if (adjustment != 0 && typeface != null) {
                adjusted = Typeface.create(typeface, androidx.core.math.MathUtils.clamp(adjustment + typeface.getWeight(), 1, 1000), typeface.isItalic());
                return adjusted;
            }
        }

        adjusted = null;
        return adjusted;
    }

    /**
     * Doubles the intrinsic size without filtering, e.g. 24x24 becomes 48x48. The drawable must be
     * a BitmapDrawable, or the cast throws ClassCastException.
     */
    public static BitmapDrawable scaleDrawable(Context context, Drawable drawable) {
        int width = Math.round((float) drawable.getIntrinsicWidth() * 2.0F);
        int height = Math.round((float) drawable.getIntrinsicHeight() * 2.0F);
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), width, height, false);
        BitmapDrawable scaled = new BitmapDrawable(context.getResources(), bitmap);
        return scaled;
    }

    /**
     * Builds a copy whose body is a StaticResponseBody given only the original body's content type
     * and length. The original body must be non-null.
     */
    public static final Response copyWithBody(Response response) {
        Response.Builder builder = response.newBuilder();
        builder.body(new StaticResponseBody(response.body().contentType(), response.body().contentLength()));
        return builder.build();
    }

    /**
     * A thread with no looper has a null myLooper, which never equals the main looper, so such
     * threads throw too.
     */
    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }

    /**
     * Entries follow HashMap iteration order, which is unspecified. A null value is written as
     * bare null, and an empty map gives "{}". Quotes and backslashes are escaped.
     */
    public static void appendJsonMap(StringBuilder builder, HashMap<String, String> map) {
        // Stays true until the first entry is written, so that a comma goes before every entry but
        // the first.
        boolean first = true;
        builder.append("{");
        Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (!first) {
                builder.append(",");
            }

            String value = map.get(key);
            // Backslashes are escaped before quotes, so the backslashes added for quotes are not
            // doubled again, e.g. key a"b is written as "a\"b":.
            builder.append("\"").append(key.replace("\\", "\\\\").replace("\"", "\\\"")).append("\":");
            if (value == null) {
                builder.append("null");
            } else {
                builder.append("\"").append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
            }

            first = false;
        }

        builder.append("}");
    }
}
