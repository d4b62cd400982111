/*
 * Shows one web page in a WebView. initData sets the title from the TITLE extra, configures the
 * view, installs a page client and a progress client, then loads the URL extra. The title bar's
 * back arrow and the hardware back key both step back through the page history before closing the
 * screen, while btn_know closes it at once. onDestroy releases the WebView.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

/**
 * Plain web page (help, FAQ, policies, about) given by the "URL" extra, under the "TITLE" extra.
 * Links open in the same view; back steps through the page history first.
 */
public class WebActivity extends BaseSupportActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.loading_progress)
    ProgressBar loading_progress;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.btn_know)
    Button btn_know;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("TITLE");
        // A missing TITLE extra leaves the title empty until onReceivedTitle fills it from the
        // page.
        titleBar.setTitle(title == null ? "" : title).setBackListener(view -> goBack()).hideEditLayout();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Returning true after loadUrl keeps every followed link inside this WebView, so it is
        // never handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only 100 hides the bar; any lower value shows it at that value, so 40 draws the
                // bar at 40.
                if (newProgress == 100) {
                    loading_progress.setVisibility(View.GONE);
                } else {
                    loading_progress.setVisibility(View.VISIBLE);
                    loading_progress.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A page opened without a title names the screen itself.
                if (getIntent().getStringExtra("TITLE") == null && pageTitle != null) {
                    titleBar.setTitle(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("URL");
        // Without a URL extra the view stays blank, but the title bar and the button still work.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @OnClick(R.id.btn_know)
    void clickKnow() {
        finish();
    }

    /**
     * Used by the title bar's back arrow and mirrors onKeyDown, so both ways back behave the same.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while history exists; otherwise the default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is released while the activity's
        // views are still in place.
        webView.destroy();
        super.onDestroy();
    }
}
