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

import androidx.core.app.w0_2;
import androidx.core.content.FileProvider;

import app.ads.UrlRewriter;
import app.browser.listeners.UrlRunnable;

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
import utils.BrowserUtils2;

final class BrowserWebViewClient extends WebViewClient
{
    final BrowserWebView tab;

    BrowserWebViewClient(BrowserWebView param1)
    {
        super();
        this.tab = param1;
    }

    public final void doUpdateVisitedHistory(WebView param1, String param2, boolean param3)
    {
        EasyBrowser easyBrowser = this.tab.browser;
        easyBrowser.getClass();

        EasyApp.getExecutor().submit(new UrlRunnable(easyBrowser, param2));
        if (param1.getVisibility() == View.VISIBLE) {
            easyBrowser.addressBar.setPageInfo(param2, param1.getTitle());
        }
    }

    public final void onFormResubmission(WebView param1, Message param2, Message param3)
    {
        AlertDialog.Builder param1X = new AlertDialog.Builder(this.tab.browser);
        param1X.setMessage("By click OK, you may need Re-enter what you entered.").setCancelable(true).setPositiveButton(this.tab.browser.getString(R.string.ok), new SendMessageClickListener(param3)).setNegativeButton(this.tab.browser.getString(R.string.cancel), new CancelDialogClickListener());
        Dialog new1 = param1X.create();
        new1.setOnCancelListener(new FormResubmitCancelListener(this, param2, param1));
        new1.show();
    }

    public final void onPageFinished(WebView webView, String url)
    {
        BrowserWebView.onPageStarted(this.tab, webView, url);
        super.onPageFinished(webView, url);
    }

    public final void onPageStarted(WebView param1, String param2, Bitmap param3)
    {
        super.onPageStarted(param1, param2, param3);
        if (!URLUtil.isValidUrl(param2))
        {
            return;
        }
        this.tab.browser.onPageFinished(param1, param2);
        BrowserWebView tab = this.tab;
        if (EasyBrowser.isHomeUrl(param2)) {
            tab.jsDialogs = true;
        }
        tab.updateJavascriptEnabled(param2);
        tab.lastUrl = "";
        tab.browser.getClass();
        if (param1.getVisibility() == View.VISIBLE)
        {
            tab.browser.hideKeyboard();
            tab.browser.onProgressChanged(1);
            if (!tab.hasFocus())
            {
                tab.requestFocus();
            }
        }
        tab.readerMode = false;
        tab.prevKeyPressed = false;
    }

    @TargetApi(23)
    public final void onReceivedError(WebView param1, WebResourceRequest param2, WebResourceError param3)
    {
        String url = param2.getUrl().toString();
        if (param2.isForMainFrame())
        {
            if (param3.getDescription().equals("net::ERR_CONTENT_DECODING_FAILED")) {
                this.tab.loadedUrls.add(url);
            }
            this.tab.browser.getClass();
        }
        super.onReceivedError(param1, param2, param3);
    }

    public final void onReceivedHttpError(WebView param1, WebResourceRequest request, WebResourceResponse response)
    {
        if (request.isForMainFrame()) {
            EasyBrowser easyBrowser = this.tab.browser;
            request.getUrl().toString();
            easyBrowser.getClass();
        }
        super.onReceivedHttpError(param1, request, response);
    }

    @SuppressLint({"WebViewClientOnReceivedSslError"})
    public final void onReceivedSslError(WebView param1, SslErrorHandler param2, SslError param3)
    {
        // The failing address is asked about, not the page shown, which may still be the home page.
        String url = param3 == null ? param1.getUrl() : param3.getUrl();
        if (!EasyBrowser.isHomeUrl(url))
        {
            SslErrorDialogListener param1X = new SslErrorDialogListener(this, param2);
            new AlertDialog.Builder(this.tab.browser)
                .setMessage(StringUtils.concat(url, "\n").append(param3 == null ? "" : param3.toString()).toString())
                .setPositiveButton(R.string.allow, param1X)
                .setNegativeButton(R.string.cancel, param1X)
                .setCancelable(false)
                .show();
        }
        else
        {
            param2.proceed();
        }
    }

    public final WebResourceResponse shouldInterceptRequest(WebView param1, WebResourceRequest param2)
    {
        String url = param2.getUrl().toString();
        if (BrowserWebView.isIpfsUrl(this.tab, url))
        {
            String param2X = UrlRewriter.rewrite(url);
            if (! param2X.equals(url)) {
                // WebView cannot load the original address, so the page gets the gateway's answer.
                try {
                    URLConnection connection = new URL(param2X).openConnection();
                    InputStream in = connection.getInputStream();
                    String type = connection.getContentType();
                    return new WebResourceResponse(type == null ? null : type.split(";")[0].trim(), null, in);
                } catch (IOException e) {
                    return null;
                }
            }
        }

        return super.shouldInterceptRequest(param1, param2);
    }

    public final boolean shouldOverrideUrlLoading(WebView param1, String param2)
    {
        if ("about:blank".equals(param2))
        {
            return true;
        }
        if (!URLUtil.isValidUrl(param2))
        {
            if (param2.startsWith("downloads://"))
            {
                String param2X = param2.substring(12);
                if (param2X.startsWith("file/")) {
                    param2X = "file:/" + param2X.substring(5);
                }

                EasyBrowser browser = this.tab.browser;
                boolean enabled = AdsBrowserUtils.adsAvailable;

                // Open the downloaded file, preferring this app when it can handle it
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String extension = param2X.substring(param2X.lastIndexOf(".") + 1);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String path = param2X.startsWith("file:/") ? param2X.substring(5) : param2X;
                    String authority = browser.getPackageName() + ".fileProvider";
                    intent.setDataAndType(FileProvider.getUriForFile(browser, authority, new File(path)), mimeType);
                }
                else
                {
                    intent.setDataAndType(Uri.parse(param2X), mimeType);
                }
                List<ResolveInfo> activities = browser.getPackageManager().queryIntentActivities(intent, 0);
                for (int i = 0; i < activities.size(); i++)
                {
                    if (activities.get(i).activityInfo.packageName.equals(browser.getPackageName()))
                    {
                        w0_2.e(intent, "setPackage", new Class[]{String.class}, browser.getPackageName());
                        break;
                    }
                }
                BrowserUtils2.startActivitySafely(intent, true, browser);
            }
            else if (BrowserWebView.isIpfsUrl(this.tab, param2))
            {
                this.tab.loadUrl(UrlRewriter.rewrite(param2));
            }
            else
            {
                this.tab.openExternalUrl(param2);
            }
            return true;
        }
        if (Environment.getExternalStorageDirectory().getPath().equals(param2))
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("file/*");
            BrowserUtils2.startActivitySafely(intent, true, this.tab.browser);
            return true;
        }
        this.tab.browser.getClass();
        if (param1.getVisibility() == View.VISIBLE)
        {
            this.tab.browser.onProgressChanged(1);
        }
        return false;
    }

    public final void onReceivedError(WebView param1, int param2, String param3, String param4)
    {
        this.tab.browser.getClass();

        super.onReceivedError(param1, param2, param3, param4);
    }
}
