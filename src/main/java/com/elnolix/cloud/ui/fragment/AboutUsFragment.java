/*
 * Shows an about screen with the website, support phone, app update status and links to the
 * agreement and privacy pages. initData sets the title bar from the optional "title" argument. It
 * reads upgrade info held by the hosting MainActivity to show either a red dot with the new
 * version name or a no-update text. It then starts an asynchronous request for the agreement and
 * privacy URLs, which are stored in fields that the two link handlers read later; until that
 * succeeds those handlers use fixed default pages.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.elnolix.appupgrade.model.UpgradeInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.fragment.settings.AppUpdateFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;

import java.io.IOException;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUsFragment extends SupportFragment {
    @BindView(R.id.titlebar)
    TitleBar mTitlebar;
    @BindView(R.id.tv_website_description)
    TextView tv_website_description;//官网
    @BindView(R.id.tv_phone_description)
    TextView tv_phone_description;//客服热线
    @BindView(R.id.tv_update_version)
    TextView tvUpdateVersion;//版本更新
    @BindView(R.id.app_red_dot)
    ImageView app_red_dot;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;

    /**
     * Null when the fragment was built with the no-argument newInstance, since no "title" key is
     * stored then.
     */
    private String mTitle;

    /**
     * Null until the policy request's callback succeeds; filled from the same response as
     * privacyUrl.
     */
    private String agreementUrl;
    private String privacyUrl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    /**
     * Leaves the "title" argument absent, so initData keeps the title bar's own title.
     */
    public static AboutUsFragment newInstance() {
        Bundle args = new Bundle();
        AboutUsFragment fragment = new AboutUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static AboutUsFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        AboutUsFragment fragment = new AboutUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitlebar.setBackListener(v -> _mActivity.onBackPressedSupport()).hideEditLayout();
        // Both factory methods set an arguments Bundle, so getArguments is non-null for fragments
        // made through them; getString gives null when no title was passed.
        mTitle = getArguments().getString("title");
        if (mTitle != null) {
            mTitlebar.setTitle(mTitle);
        }

        // The cast needs the fragment to be hosted by MainActivity; only a status of 1 in the
        // upgrade data is shown as an available update.
        UpgradeInfo appUpgradeInfo = ((MainActivity) getActivity()).getAPPUpgradeInfo();
        if (appUpgradeInfo != null && appUpgradeInfo.getData() != null
                && appUpgradeInfo.getData().getStatus() == 1) {
            app_red_dot.setVisibility(View.VISIBLE);
            tvUpdateVersion.setText(appUpgradeInfo.getData().getVersionInfo().getVersion());
        } else {
            tvUpdateVersion.setText(R.string.DM_Remind_Set_NoUpdate);
        }
        // Opens the update screen on top of this one whether or not an update was found.
        rlUpdate.setOnClickListener(v -> {
            start(AppUpdateFragment.newInstance(false));
        });

        // Returns at once; the URLs are filled in later on the OkHttp callback thread.
        checkPrivatePolicy();

    }

    /**
     * Both rows use the text currently shown in their description views: the website text is
     * passed to WebActivity as its URL, the phone text becomes a tel: URI for the dialer.
     */
    @OnClick({R.id.rl_website, R.id.rl_phone})
    void onItemClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_website:
                intent = new Intent(_mActivity, WebActivity.class);
                intent.putExtra("TITLE", "官网");
                intent.putExtra("URL", tv_website_description.getText().toString());
                break;
            case R.id.rl_phone:
                intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tv_phone_description.getText().toString()));
                break;
        }
        // An intent that no installed app can handle throws here, and the exception becomes an
        // error toast instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showErrorToast(_mActivity, "没有可打开的软件");
        }
    }

    @OnClick(R.id.tv_permit)
    void onCLickPermit() {
        Intent intent = new Intent(_mActivity, WebActivity.class);
        intent.putExtra("TITLE", getString(R.string.DL_Agreement_Link_Text));
        // Falls back to the default agreement page when the policy request has not stored a URL
        // yet or stored an empty one.
        intent.putExtra("URL", TextUtils.isEmpty(agreementUrl) ?
                "https://app.vendor.example/Agreement/agreement.html" :
                agreementUrl);
        startActivity(intent);
    }

    @OnClick(R.id.tv_private)
    void onCLickPrivate() {
        Intent intent = new Intent(_mActivity, WebActivity.class);
        intent.putExtra("TITLE", getString(R.string.DL_Privacypolicy_Link_Text));
        // Same fallback rule as the agreement link, using privacyUrl.
        intent.putExtra("URL", TextUtils.isEmpty(privacyUrl) ?
                "https://app.vendor.example/Privacypolicy/privacypolicy.html" :
                privacyUrl);
        startActivity(intent);
    }

    /**
     * The base URL can be replaced through a system property; otherwise the built-in host is used,
     * and the path is always appended to it.
     */
    private void checkPrivatePolicy() {
        final Request request = new Request.Builder()
                .url(System.getProperty("elnolix.policy.url", "https://apps.vendor.example/") + "user/other/v1/policy")
                .build();
        final OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    try {
                        // Expects a JSON object with a "data" object holding both keys; a missing
                        // key throws JSONException, which is only printed. For example, if
                        // privacyUrl is present but agreementUrl is missing, privacyUrl is already
                        // assigned when the exception is thrown.
                        String body = response.body().string();
                        XLog.d("check body:" + body);
                        JSONObject obj = new JSONObject(body);
                        JSONObject data = obj.getJSONObject("data");
                        privacyUrl = data.getString("privacyUrl");
                        agreementUrl = data.getString("agreementUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored, so the link handlers keep using their defaults.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Returns no presenter; this screen does all its work itself.
     */
    @Override
    public Object newP() {
        return null;
    }
}
