/*
 * Shows the main settings list: title, cached-data size, app version and an update red dot, with
 * rows leading to sub-settings screens, cache clearing and an external download page. Cache work
 * goes through SettingsPresent. onSupportVisible asks it for the size each time the screen becomes
 * visible, and the clear-cache dialog asks it to clear. onGetCacheSize and onClearCacheEnd are the
 * callbacks that show the results. initData needs the hosting activity to be MainActivity for the
 * update check.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.appupgrade.model.UpgradeInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.present.SettingsPresent;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.fragment.AboutUsFragment;
import com.elnolix.cloud.ui.fragment.HelpFeedbackFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportFragment;

public class SettingsFragment extends SupportFragment<SettingsPresent> {

    @BindView(R.id.tb_setting)
    TitleBar mTitleBar;

    @BindView(R.id.tx_cache)
    TextView tx_cache;

    @BindView(R.id.app_red_dot)
    ImageView app_red_dot;

    @BindView(R.id.tx_app_version)
    TextView tx_app_version;

    @BindView(R.id.rl_notification_settings)
    RelativeLayout rl_notification_settings;
    @BindView(R.id.ll_download_center)
    LinearLayout ll_download_center;

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.setBaseTitle(R.string.DL_My_Settings);
        mTitleBar.hideEditLayout();
        mTitleBar.setBackListener((View v) ->
                _mActivity.onBackPressedSupport()
        );
        // The cast throws ClassCastException under any other activity. The red dot appears only
        // when upgrade data exists and its status is 1, and it is never hidden here once shown.
        UpgradeInfo upgradeInfo = ((MainActivity) getActivity()).getAPPUpgradeInfo();
        if (upgradeInfo != null && upgradeInfo.getData() != null) {
            if (upgradeInfo.getData().getStatus() == 1) {
                app_red_dot.setVisibility(View.VISIBLE);
            }
        }
        String version = AndroidConfig.getVersionName(_mActivity);
        // For example, a version name of 2.3.1 shows as App V2.3.1.
        tx_app_version.setText("App V" + version);
        rl_notification_settings.setVisibility(View.VISIBLE);
        // When AndroidConfig.isMIUI() is true the download-center block is hidden; otherwise the
        // visibility from the layout is kept.
        if(AndroidConfig.isMIUI()){
            ll_download_center.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rl_notification_settings, R.id.rl_task_settings, R.id.rl_usual_settings,
            R.id.rl_app_lock, R.id.rl_clear_cache, R.id.rl_help, R.id.rl_about, R.id.rl_app_download})
    void onItemClick(View view) {
        // Each listed id is routed here by the binding. Sub-screens are pushed with start, the
        // cache row opens a confirmation dialog, and the download row hands a fixed address to any
        // app that can view it.
        switch (view.getId()) {
            case R.id.rl_notification_settings:
                start(NotificationSettingFragment.newInstance());
                break;
            case R.id.rl_task_settings:
                start(TaskSettingsFragment.newInstance());
                break;
            case R.id.rl_usual_settings:
                start(UsualSettingFragment.newInstance());
                break;
            case R.id.rl_app_lock:
                start(SecuritySettingFragment.newInstance());
                break;
            case R.id.rl_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.rl_help:
                start(HelpFeedbackFragment.newInstance());
                break;
            case R.id.rl_about:
                start(AboutUsFragment.newInstance());
                break;
            case R.id.rl_app_download:
                Uri uri = Uri.parse("https://downloads.example/?u=8ec0");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

    private void showClearCacheDialog() {
        // The dialog offers only cancel and confirm. Confirm dismisses it, shows a wait dialog and
        // then starts clearing, and onClearCacheEnd must later dismiss that wait dialog.
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView content = v.findViewById(R.id.tv_warn_tip);
                content.setText("确定要清理所有缓存文件吗?");
                TextView cancel = v.findViewById(R.id.tv_btn_cancel);
                cancel.setOnClickListener((View v1) ->
                        dialog.doDismiss()
                );
                TextView confirm = v.findViewById(R.id.tv_btn_comfirm);
                confirm.setOnClickListener((View v2) -> {
                    dialog.doDismiss();
                    WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                    getP().clearCache();
                    MobclickAgent.onEvent(_mActivity, "event_cache");
                });
            }
        })
                .setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    public void onGetCacheSize(long size) {
        String value = FileInfoUtils.getLegibilityFileSize(size);
        tx_cache.setText(value);
    }

    public void onClearCacheEnd(Boolean isSuccess) {
        // The wait dialog opened by the confirm button is closed first on either outcome; on
        // success the label is set to 0KB without asking for the size again.
        WaitDialog.dismiss();
        if (isSuccess) {
            ToastUtil.showSuccessToast(_mActivity, "操作成功");
            tx_cache.setText("0KB");
        } else {
            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
            // After a failure the real size is reloaded instead of showing "0KB".
            getP().getCacheSize();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloading each time the screen becomes visible refreshes the size when returning from
        // sub-screens, not only on first display.
        getP().getCacheSize();
    }

    @Override
    public SettingsPresent newP() {
        return new SettingsPresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

}
