package app.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ReflectionUtils;
import androidx.core.content.FileProvider;

import app.ads.UrlRewriter;
import app.browser.listeners.SaveIconRunnable;

import easy.browser.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import main.EasyApp;
import main.EasyBrowser;

import strings.StringUtils;

import utils.AdsBrowserUtils;
import utils.AppUtils;

final class BrowserWebViewClient extends WebViewClient
{
    /**
     * The tab this client serves; its browser field supplies the activity used for dialogs, the
     * address bar, the package manager and intents.
     */
    final BrowserWebView tab;

    BrowserWebViewClient(BrowserWebView tab)
    {
        super();
        this.tab = tab;
    }

    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
    {
        EasyBrowser easyBrowser = this.tab.browser;

        // Saving the icon runs on the app executor, off the UI thread, and happens even for hidden
        // tabs; the address bar follows only the visible one.
        EasyApp.getExecutor().submit(new SaveIconRunnable(easyBrowser, url));
        if (view.getVisibility() == View.VISIBLE) {
            easyBrowser.addressBar.setPageInfo(url, view.getTitle());
        }
    }

    public final void onFormResubmission(WebView view, Message dontResend, Message resend)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.tab.browser);
        // OK sends resend to post the form again, and cancelling the dialog runs the cancel
        // listener, which is given dontResend.
        builder.setMessage("By click OK, you may need Re-enter what you entered.").setCancelable(true).setPositiveButton(this.tab.browser.getString(R.string.ok), new SendMessageClickListener(resend)).setNegativeButton(this.tab.browser.getString(R.string.cancel), new CancelDialogClickListener());
        Dialog dialog = builder.create();
        dialog.setOnCancelListener(new FormResubmitCancelListener(this, dontResend, view));
        dialog.show();
    }

    public final void onPageFinished(WebView webView, String url)
    {
        BrowserWebView.onPageFinished(this.tab, webView, url);
        super.onPageFinished(webView, url);
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        if (!URLUtil.isValidUrl(url))
        {
            return;
        }
        this.tab.browser.onPageStarted(view, url);
        BrowserWebView tab = this.tab;
        if (EasyBrowser.isHomeUrl(url)) {
            // Only the home page switches JavaScript dialogs on here; nothing in this method
            // switches them off for other pages.
            tab.jsDialogs = true;
        }
        tab.updateJavascriptEnabled(url);
        // Reset at each start so a value kept for the previous page is not reused for the new one.
        tab.lastUrl = "";
        if (view.getVisibility() == View.VISIBLE)
        {
            tab.browser.hideKeyboard();
            // A progress of 1 starts the progress indicator for the visible tab right away.
            tab.browser.onProgressChanged(1);
            if (!tab.hasFocus())
            {
                tab.requestFocus();
            }
        }
        // The next and previous link flags start out false for every new page.
        tab.hasNextLink = false;
        tab.hasPrevLink = false;
    }

    @TargetApi(23)
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        String url = request.getUrl().toString();
        if (request.isForMainFrame())
        {
            // Only main-frame decoding failures are recorded in loadedUrls; other errors, and
            // subresource failures, fall through to the default handling.
            if (error.getDescription().equals("net::ERR_CONTENT_DECODING_FAILED")) {
                this.tab.loadedUrls.add(url);
            }
        }
        super.onReceivedError(view, request, error);
    }

    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response)
    {
        if (request.isForMainFrame()) {
            EasyBrowser easyBrowser = this.tab.browser;
            request.getUrl().toString();
            easyBrowser.getClass();
        }
        super.onReceivedHttpError(view, request, response);
    }

    @SuppressLint({"WebViewClientOnReceivedSslError"})
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // The failing address is asked about, not the page shown, which may still be the home page.
        String url = error == null ? view.getUrl() : error.getUrl();
        // A certificate error on the home address is accepted silently. Any other address needs
        // the user's choice, and the dialog cannot be cancelled, so it closes only through Allow
        // or Cancel, both of which the listener handles.
        if (!EasyBrowser.isHomeUrl(url))
        {
            SslErrorDialogListener listener = new SslErrorDialogListener(this, handler);
            new AlertDialog.Builder(this.tab.browser)
                .setMessage(StringUtils.concat(url, "\n").append(error == null ? "" : error.toString()).toString())
                .setPositiveButton(R.string.allow, listener)
                .setNegativeButton(R.string.cancel, listener)
                .setCancelable(false)
                .show();
        }
        else
        {
            handler.proceed();
        }
    }

    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
    {
        String url = request.getUrl().toString();
        // Only addresses that the tab treats as IPFS are fetched here; if the rewrite leaves the
        // address unchanged, WebView loads it in the usual way.
        if (BrowserWebView.isIpfsUrl(this.tab, url))
        {
            String rewritten = UrlRewriter.rewrite(url);
            if (! rewritten.equals(url)) {
                // WebView cannot load the original address, so the page gets the gateway's answer.
                try {
                    URLConnection connection = new URL(rewritten).openConnection();
                    InputStream in = connection.getInputStream();
                    String type = connection.getContentType();
                    // The content type is cut at the first semicolon, so "text/html;
                    // charset=utf-8" becomes "text/html". The encoding is left null, and WebView
                    // reads the page from the open stream.
                    return new WebResourceResponse(type == null ? null : type.split(";")[0].trim(), null, in);
                } catch (IOException e) {
                    // A failed fetch returns null, so WebView handles the request itself.
                    return null;
                }
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning true for about:blank keeps the current page in place.
        if ("about:blank".equals(url))
        {
            return true;
        }
        if (!URLUtil.isValidUrl(url))
        {
            if (url.startsWith("downloads://"))
            {
                String fileUrl = url.substring(12);
                if (fileUrl.startsWith("file/")) {
                    fileUrl = "file:/" + fileUrl.substring(5);
                }

                EasyBrowser browser = this.tab.browser;
                boolean enabled = AdsBrowserUtils.adsAvailable;

                // Open the downloaded file, preferring this app when it can handle it
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The extension is whatever follows the last dot, such as pdf; with no dot the
                // whole address is used and the MIME type may come back null.
                String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String path = fileUrl.startsWith("file:/") ? fileUrl.substring(5) : fileUrl;
                    String authority = browser.getPackageName() + ".fileProvider";
                    intent.setDataAndType(FileProvider.getUriForFile(browser, authority, new File(path)), mimeType);
                }
                else
                {
                    intent.setDataAndType(Uri.parse(fileUrl), mimeType);
                }
                // If this app is among the handlers, the intent is tied to it; otherwise the
                // system chooses the viewer.
                List<ResolveInfo> activities = browser.getPackageManager().queryIntentActivities(intent, 0);
                for (int i = 0; i < activities.size(); i++)
                {
                    if (activities.get(i).activityInfo.packageName.equals(browser.getPackageName()))
                    {
                        ReflectionUtils.invoke(intent, "setPackage", new Class[]{String.class}, browser.getPackageName());
                        break;
                    }
                }
                AppUtils.startActivitySafely(intent, true, browser);
            }
            else if (BrowserWebView.isIpfsUrl(this.tab, url))
            {
                // IPFS addresses that aren't valid web URLs are loaded in the tab in their
                // rewritten form.
                this.tab.loadUrl(UrlRewriter.rewrite(url));
            }
            else
            {
                // Other schemes go to openExternalUrl, and every branch here returns true, so
                // WebView never tries these addresses itself.
                this.tab.openExternalUrl(url);
            }
            return true;
        }
        // An address equal to the external storage path opens a file picker instead of being
        // loaded.
        if (Environment.getExternalStorageDirectory().getPath().equals(url))
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("file/*");
            AppUtils.startActivitySafely(intent, true, this.tab.browser);
            return true;
        }
        if (view.getVisibility() == View.VISIBLE)
        {
            this.tab.browser.onProgressChanged(1);
        }
        // Returning false lets WebView load valid web addresses itself.
        return false;
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {

        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
