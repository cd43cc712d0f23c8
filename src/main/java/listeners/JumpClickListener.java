package listeners;

import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * "OK" of the resume-listening dialog: loads the saved page into the tab.
 */
public final class JumpClickListener implements DialogInterface.OnClickListener {
    public final WebView webView;
    public final String url;

    public JumpClickListener(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        webView.loadUrl(url);
    }
}
