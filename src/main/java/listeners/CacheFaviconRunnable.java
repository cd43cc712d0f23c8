package listeners;

import android.graphics.Bitmap;

import main.EasyBrowser;

import utils.UrlUtils;

import welvevik.util.FaviconCache;
import welvevik.util.FileUtil;

/**
 * Keeps the icon of a new bookmark: in the memory cache and in the site's icon file.
 */
public final class CacheFaviconRunnable implements Runnable {
    public final EasyBrowser browser;
    public final String url;
    public final String title;
    public final Bitmap icon;

    public CacheFaviconRunnable(EasyBrowser browser, String url, String title, Bitmap icon) {
        this.browser = browser;
        this.url = url;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public void run() {
        // A page without an icon leaves the caches as they are.
        if (icon != null) {
            String host = UrlUtils.getHost(url);
            FaviconCache.INSTANCE.putBitmap(icon, host);
            FileUtil.INSTANCE.saveIconFile(icon, host);
        }
    }
}
