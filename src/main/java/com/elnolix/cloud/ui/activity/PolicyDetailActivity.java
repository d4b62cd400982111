/*
 * Shows the privacy policy page in a WebView under a title bar whose back action, like the "know"
 * button, closes the screen.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

/**
 * The privacy policy, opened from CheckPolicyActivity; "know" closes it.
 */
public class PolicyDetailActivity extends BaseSupportActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_policy_detail;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle("隐私政策").setBackListener(view -> finish()).hideEditLayout();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://app.vendor.example/Privacypolicy/privacypolicy.html");
    }

    @OnClick(R.id.btn_know)
    void clickKnow() {
        finish();
    }
}
