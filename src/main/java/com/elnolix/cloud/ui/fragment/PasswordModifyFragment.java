/*
 * Shows a password-setting web page in a WebView and reacts when the page reports completion
 * through a JavaScript bridge. The factories put the page URL and an optional settings flag into
 * the arguments. initData reads them, sets up the title bar and WebView, registers the bridge and
 * loads the URL. When the page calls callOnResetCompleted, the bridge posts work to the Handler
 * created in initData. If opened from settings, that work marks the stored login as needing
 * renewal and restarts at ConnectActivity; otherwise it simply goes back.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.activity.ConnectActivity;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.util.StatusBarUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.log.XLog;

/**
 * webView页面处理和上级页面通信的问题，关于Html5和Javascript的问题。
 */
public class PasswordModifyFragment extends SupportFragment {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    /**
     * Page address read from the "RegisterUrl" argument in initData and loaded once at the end of
     * it.
     */
    private String registerUrl;
    /**
     * True only when the two-argument factory passed true; it decides both the completion action
     * and whether back restores the translucent status bar.
     */
    private boolean fromSettings;
    /**
     * Created in initData on the thread that runs it, so bridge calls, which do not arrive on the
     * UI thread, can hand their work back to that thread.
     */
    private Handler mHandler;

    /**
     * Leaves "FROMSETTINGS" unset, so initData reads it as false and completion just navigates
     * back.
     */
    public static PasswordModifyFragment newInstance(String registerUrl) {
        Bundle args = new Bundle();
        args.putString("RegisterUrl", registerUrl);
        PasswordModifyFragment fragment = new PasswordModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PasswordModifyFragment newInstance(String url, boolean fromSettings) {
        Bundle args = new Bundle();
        args.putString("RegisterUrl", url);
        args.putBoolean("FROMSETTINGS", fromSettings);

        PasswordModifyFragment fragment = new PasswordModifyFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_password_reset;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // getBoolean returns false when the key is absent, which is how the one-argument factory
        // behaves as not from settings.
        fromSettings = getArguments().getBoolean("FROMSETTINGS");
        registerUrl = getArguments().getString("RegisterUrl");

        titleBar.setTitle(getString(R.string.DM_Login_Title_Set_Password)).setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                }).hideTaskLayout().hideEditLayout();

        mHandler = new Handler();
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setBuiltInZoomControls(true);
        webView.requestFocus();

        //证书校验失败时不加载页面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // setSavePassword is only called up to API 18 (JELLY_BEAN_MR2); the guard keeps later API
        // levels from calling it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setSavePassword(false);
        }
        // setMixedContentMode exists only from API 21. This mode keeps an https page from loading
        // http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        }

        // Registered before loadUrl so scripts on the first loaded page can already reach the
        // bridge under this name.
        webView.addJavascriptInterface(new RegisterJavaScriptInterface(), "MinoLixJSBridge_For_Android");
        webView.loadUrl(registerUrl);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Only the non-settings entry restores the translucent status bar before the normal back
        // handling runs.
        if (!fromSettings) {

            StatusBarUtil.translucentBar(getActivity(), true);
        }
        return super.onBackPressedSupport();
    }

    public void showToast(int index) {
    }

    final class RegisterJavaScriptInterface {

        @JavascriptInterface
        public void callOnResetCompleted(String string1, String string2) {
            XLog.p("callOnResetCompleted");
            // The action runs 100 ms later on the Handler's thread; the fragment may have been
            // detached in the meantime, hence the isAdded check before touching _mActivity.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PasswordModifyFragment.this.isAdded()) {
                        return;
                    }
                    // 修改了密码后，需要重新登录
                    if (fromSettings) {

                        // Sets NEED_RELOGIN and clears AUTHID, AUTHCODE and REM_PASS in the
                        // default preferences, then opens ConnectActivity and finishes the current
                        // activity.
                        PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean("NEED_RELOGIN", true).commit();
                        PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("AUTHID", null).apply();
                        PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("AUTHCODE", null).apply();
                        PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("REM_PASS", null).apply();
                        Intent intent = new Intent(_mActivity, ConnectActivity.class);
                        startActivity(intent);
                        _mActivity.finish();
                    } else {
                        _mActivity.onBackPressedSupport();
                    }

                }
            }, 100);

        }
    }
}
