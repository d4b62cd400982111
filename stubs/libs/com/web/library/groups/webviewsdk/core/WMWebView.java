// Stands in for com.web.library.groups.webviewsdk.core.WMWebView (a vendor's web-store SDK).
package com.web.library.groups.webviewsdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on that reports page start, finish, progress and title to its state
 * client.
 */
public class WMWebView extends WebView {

    public interface WMWebStateClient {
        void pageStarted(WebView webView, String url, Bitmap favicon);

        void pageFinished(WebView webView, String url);

        void onProgressChanged(WebView webView, int progress);

        void onReceivedTitle(WebView webView, String title);
    }

    private WMWebStateClient stateClient;

    public WMWebView(Context context) {
        this(context, null);
    }

    public WMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (stateClient != null) stateClient.pageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (stateClient != null) stateClient.pageFinished(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (stateClient != null) stateClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (stateClient != null) stateClient.onReceivedTitle(view, title);
            }
        });
    }

    public void setWebStateClient(WMWebStateClient client) {
        stateClient = client;
    }
}
