/*
 * Hosts a web store page in a WMWebView and loads the URL passed in the intent only after asking
 * the server for an app ticket for the current user. initData reads the TITLE and URL extras,
 * wires the title bar and page-state callbacks, then calls setWMTicket. setWMTicket is also
 * registered as the SDK's auth-expired listener, so each expiry fetches a new ticket and reloads
 * the URL. Page titles set the doFinish flag, which onKeyDown reads to decide whether the back key
 * steps back through web history. onDestroy clears cookies, drops the listener and destroys the
 * web view, in that order.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.network.beans.wx.WMResultResponse;
import com.web.library.groups.webviewsdk.core.WMWebView;
import com.web.library.groups.webviewsdk.core.WebViewSdk;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WMActivity extends BaseSupportActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.wm_webview)
    WMWebView wmWebView;
    @BindView(R.id.loading_progress)
    ProgressBar loading_progress;
    @BindView(R.id.btn_know)
    Button btn_know;
    /**
     * URL from the intent's URL extra. It is loaded after every ticket request, whether the
     * request succeeds, returns a nonzero code or fails.
     */
    private String select_url;
    /**
     * True while the current page title is one of the fixed titles matched in onReceivedTitle. On
     * those pages the back key skips web history.
     */
    private boolean doFinish;
    Map extraHeader = new HashMap();

    @Override
    public void initData(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("TITLE");
        // A missing TITLE extra becomes an empty title instead of null.
        if (title == null) title = "";
        select_url = getIntent().getStringExtra("URL");
        // The title-bar back arrow walks web history first and only finishes when no history is
        // left. Unlike onKeyDown, it ignores doFinish.
        titleBar.setTitle(title).setBackListener(view -> {
            if (wmWebView.canGoBack()) {
                wmWebView.goBack();
            } else {
                finish();
            }
        }).hideEditLayout();
        // The first ticket request triggers the first page load. Because the same method is
        // registered for auth expiry, each expiry requests a new ticket and reloads select_url
        // from the start.
        setWMTicket();
        WebViewSdk.getInstance().setOnAuthExpiredListener(this::setWMTicket);
        extraHeader.put("Referer", "http://n.weimob.com");
        wmWebView.setWebStateClient(new WMWebView.WMWebStateClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // Empty titles leave doFinish unchanged, so a page that reports no title keeps the
                // previous page's setting.
                if (!TextUtils.isEmpty(s)) {
                    Log.d("WMWebView", "onReceivedTitle========：" + s);
                    // Any of the seven listed titles sets doFinish and every other title clears
                    // it, so only those pages let the back key bypass history.
                    switch (s) {
                        case "个人中心":
                        case "购物车":
                        case "全部商品":
                        case "首页":
                        case "Elnolix 雷克沙":
                        case "商品分类":
                        case "雷克沙官方商城":
                            doFinish = true;
                            break;
                        default:
                            doFinish = false;
                            break;
                    }
                }
            }

            @Override
            public void pageStarted(WebView webView, String s, Bitmap bitmap) {
                Log.d("WMWebView", "pageStarted========");
            }

            @Override
            public void pageFinished(WebView webView, String s) {
                Log.d("WMWebView", "pageFinished========");
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                Log.d("WMWebView", "onProgressChanged========: " + i);
                // At 100 the bar is hidden. A lower value shows the bar again if it was hidden and
                // sets the value; for example, 40 shows the bar at 40 and a later 100 hides it.
                if (i == 100) {
                    loading_progress.setVisibility(View.GONE);
                } else {
                    if (loading_progress.getVisibility() == View.GONE)
                        loading_progress.setVisibility(View.VISIBLE);
                    loading_progress.setProgress(i);
                }
            }
        });
    }

    private void setWMTicket() {
        // Requests a ticket with the user's ak on an IO thread and handles the reply on the main
        // thread, where the web view may be touched.
        HttpServiceApi.getInstance().getLoginModule().getWMAppticket(DMCSDK.getInstance().getCloudUserInfo().getAk())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WMResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("WMActivity", " getWMAppticket error: " + e.getMessage());
                        // On failure the page still loads, only without a new ticket.
                        if (wmWebView != null) wmWebView.loadUrl(select_url);
                    }

                    @Override
                    public void onNext(WMResultResponse response) {
                        // With code 0 the ticket is stored in WebViewSdk before the page loads,
                        // and bindPhoneForWm then runs alongside the load.
                        if (response.getCode() == 0) {
                            WebViewSdk.getInstance().setAppTicket(response.getData().getAppTicket());
                            bindPhoneForWm();
                        }
                        // The null check covers a reply that arrives after onDestroy has cleared
                        // the web view.
                        if (wmWebView != null) wmWebView.loadUrl(select_url);
                    }
                });
    }

    /**
     * Sends the same ak for phone binding. The result is only logged and changes no state.
     */
    private void bindPhoneForWm() {
        HttpServiceApi.getInstance().getLoginModule().bindPhoneForWm(DMCSDK.getInstance().getCloudUserInfo().getAk())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WMResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("WMActivity", " bindPhoneForWm error: " + e.getMessage());
                    }

                    @Override
                    public void onNext(WMResultResponse bindWMResponse) {
                        Log.d("WMActivity", " bindPhoneForWm : " + bindWMResponse.getCode());

                    }
                });
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wm_web;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed on to the web view after the base handling.
        wmWebView.onActivityResult(requestCode, resultCode, data);
    }


    @OnClick(R.id.btn_know)
    void clickKnow() {
        finish();
    }


    /**
     * 捕捉back事件，交由H5处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If back is pressed while history exists, pages flagged by doFinish get the default
        // handling and others step back one page. Without history the default handling always
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && wmWebView.canGoBack()) {
            if (doFinish) return super.onKeyDown(keyCode, event);
            wmWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // On the pre-Lollipop path, the sync manager instance must exist before
            // CookieSyncManager.getInstance is called.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            // API 21 and later remove cookies asynchronously and then flush to storage. Older
            // versions use the synchronous calls plus sync. Any exception is printed and teardown
            // carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {
                    }
                });
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is cleared before the web view is destroyed, so an auth expiry cannot call
        // setWMTicket on a finished activity.
        WebViewSdk.getInstance().setOnAuthExpiredListener(null);
        if (wmWebView != null) {
            wmWebView.destroy();
            // Nulling the field lets late ticket callbacks see that the view is gone.
            wmWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check is needed because onDestroy clears this field.
        if (wmWebView != null) {
            wmWebView.onResume();
        }
    }
}
