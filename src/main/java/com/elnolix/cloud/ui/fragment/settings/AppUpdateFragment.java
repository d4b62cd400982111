/*
 * Shows the installed version, finds out whether a newer build exists, downloads it with progress
 * and hands the file to the system package installer. initData first uses the upgrade info already
 * held by MainActivity and queries the upgrade service only when that info does not report status
 * 1. showUpdateInfo then fills the version text and mAppSize, which onClick and doDownload rely
 * on. Progress and completion arrive through an AppDownloadTask listener. mIsUpdatting is set in
 * doDownload and cleared on completion or cancellation, and it decides whether a back press is
 * intercepted with a confirmation dialog.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.appupgrade.AppUpgrade;
import com.elnolix.appupgrade.listener.UpgradeInfoListener;
import com.elnolix.appupgrade.model.UpgradeInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.task.AppDownloadTask;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;

import java.io.File;

import me.yokeyword.fragmentation.SupportFragment;

public class AppUpdateFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    @BindView(R.id.ll_version_info)
    LinearLayout mLLVersionInfo;
    @BindView(R.id.ll_running_info)
    LinearLayout ll_running_info;
    @BindView(R.id.btn_start_upgrade)
    Button btn_start_upgrade;
    @BindView(R.id.tv_cur_version)
    TextView mTvCurVersion;
    @BindView(R.id.tv_no_update)
    TextView tv_no_update;
    @BindView(R.id.tv_new_version)
    TextView mTvNewVersion;
    @BindView(R.id.tv_description)
    TextView mTvDescription;
    @BindView(R.id.tv_upgrade_stage)
    TextView tv_upgrade_stage;
    @BindView(R.id.progressbar_upgrade)
    ProgressBar mPbUpgrade;
    @BindView(R.id.tv_upgrade_text)
    TextView mTvUpgradeTxt;

    /**
     * Current download task; it is replaced in doDownload and is stopped and cleared when the user
     * confirms cancellation.
     */
    private AppDownloadTask mDownloadTask;
    /**
     * Set only by the cancel confirmation; the download failure path reads it to choose between
     * the cancelled toast and the generic failure toast.
     */
    private boolean mCancelDownload;

    private UpgradeInfo mUpgradeInfo;
    /**
     * Package size taken from the upgrade info in showUpdateInfo; it is used both for the total
     * shown and to estimate downloaded bytes from a percentage.
     */
    private long mAppSize;
    /**
     * True from the start of doDownload until onDownloadEnd or a confirmed cancel; while true,
     * onBackPressedSupport shows the cancel dialog instead of leaving.
     */
    private boolean mIsUpdatting;

    /**
     * The flag is stored under "UPDATE"; when it is true and the cached info already reports an
     * update, initData starts the download at once without a tap.
     */
    public static AppUpdateFragment newInstance(boolean isNewInstall) {
        Bundle args = new Bundle();
        args.putBoolean("UPDATE", isNewInstall);
        AppUpdateFragment fragment = new AppUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_update;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        boolean bNewInstall = getArguments().getBoolean("UPDATE");

        mTitleBar.setBaseTitle("检查APP更新")
                .hideEditLayout()
                .setBackListener(v -> _mActivity.onBackPressedSupport());

        String versionName = AndroidConfig.getVersionName(_mActivity);

        //当前软件版本
        mTvCurVersion.setText(String.format("%s：%s", getString(R.string.DL_My_Settings_Current_Version), versionName));

        //APP update info
        mUpgradeInfo = ((MainActivity) getActivity()).getAPPUpgradeInfo();
        // Status 1 is the only value treated as an available update; null info, null data or any
        // other status falls through to a fresh query.
        if (mUpgradeInfo!=null && mUpgradeInfo.getData()!=null && mUpgradeInfo.getData().getStatus() == 1){
            //有更新
            showUpdateInfo();
            // showUpdateInfo must run first because it sets mAppSize, which onClick formats into
            // the initial stage text. The auto-start happens only on this cached path, never after
            // getAppUpdateInfo returns.
            if (bNewInstall)
                onClick();
        }else{
            //请求查询最新版本
            //显示Loading
            WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
            //请求最新版本信息
            getAppUpdateInfo();
        }
    }

    /**
     * 开始升级
     */
    @OnClick(R.id.btn_start_upgrade)
    void onClick() {
        // Swaps the version panel for the progress panel and shows zero of the total before the
        // first progress callback arrives.
        btn_start_upgrade.setVisibility(View.GONE);
        mLLVersionInfo.setVisibility(View.GONE);
        ll_running_info.setVisibility(View.VISIBLE);
        String appSizeStr = FileInfoUtils.getLegibilityFileSize(mAppSize);
        tv_upgrade_stage.setText(String.format("%s(0M/%s)",getString(R.string.DL_My_Settings_Upgrade_Downloading), appSizeStr));

        //开始下载
        doDownload();
    }

    /**
     * 获取APP更新信息
     */
    private void getAppUpdateInfo(){
        // The result comes back through the listener, which always dismisses the loading dialog
        // shown in initData and overwrites mUpgradeInfo, even with null.
        AppUpgrade.with(_mActivity)
                .project("CLOUD-Android(L.08)")
                .runBackgroud(true)
                .getUpgradeInfo(new UpgradeInfoListener() {
                    @Override
                    public void onGetUpgradeInfo(UpgradeInfo upgradeInfo) {
                        WaitDialog.dismiss();

                        mUpgradeInfo = upgradeInfo;
                        // Same status-1 check as initData; any other result only reveals the
                        // no-update text.
                        if (upgradeInfo!=null && upgradeInfo.getData()!=null && upgradeInfo.getData().getStatus() == 1){
                            //有更新
                            tv_no_update.setVisibility(View.GONE);
                            showUpdateInfo();
                        }else{
                            //无更新
                            tv_no_update.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 显示更新信息
     */
    private void showUpdateInfo(){
        // Callers check that mUpgradeInfo and its data are non-null before calling; the version
        // info object itself is not checked here.
        btn_start_upgrade.setVisibility(View.VISIBLE);
        mLLVersionInfo.setVisibility(View.VISIBLE);

        String version = mUpgradeInfo.getData().getVersionInfo().getVersion();
        mTvNewVersion.setText(String.format("%s：%s", getString(R.string.DL_My_Settings_New_Verision), version));
        //更新信息
        String desc = "";
        // Only the first description entry is shown; a null or empty list leaves the text as the
        // header followed by blank lines.
        if (mUpgradeInfo.getData().getVersionInfo().getDescription() != null
                && !mUpgradeInfo.getData().getVersionInfo().getDescription().isEmpty()) {
            desc = mUpgradeInfo.getData().getVersionInfo().getDescription().get(0).getDescription();
        }
        mTvDescription.setText(String.format("%s\n\n%s", getString(R.string.DL_My_Settings_Upgrade_List), desc));

        mAppSize = mUpgradeInfo.getData().getVersionInfo().getSize();
    }

    /**
     * 开始下载
     */
    private void doDownload(){
        // Set before the task exists, so back presses are intercepted from the very start of the
        // download.
        mIsUpdatting = true;

        // Stops any earlier task so that mDownloadTask only ever refers to the one started below.
        if (mDownloadTask != null){
            mDownloadTask.stopTask();
            mDownloadTask = null;
        }

        // The total size text is computed once and captured by the listener for every progress
        // update.
        final String appSizeStr = FileInfoUtils.getLegibilityFileSize(mAppSize);

        AppDownloadTask.DownloadListener listener = new AppDownloadTask.DownloadListener() {
            @Override
            public void onProgressChange(int progress) {
                //下载进度变更回调

                if (isAdded()){
                    // Reached only while the fragment is attached, so getString and the bound
                    // views are usable.
                    mPbUpgrade.setProgress(progress);
                    mTvUpgradeTxt.setText(progress + "%");

                    // The byte count is estimated from the percentage rather than reported by the
                    // task; for example, a 20,000,000-byte package at 45 gives 20,000,000 * 45 /
                    // 100 = 9,000,000. The multiplication is done in long before dividing.
                    long curSize = mAppSize * progress / 100;
                    String curSizeStr = FileInfoUtils.getLegibilityFileSize(curSize);

                    tv_upgrade_stage.setText(String.format("%s(%s/%s)",getString(R.string.DL_My_Settings_Upgrade_Downloading), curSizeStr, appSizeStr));
                }
            }

            @Override
            public void onDownloadEnd(boolean isSuccess, String filePath) {
                //下载完成回调
                mIsUpdatting = false;

                // filePath is used only on success.
                if (isSuccess){
                    //start install
                    startInstall(_mActivity, new File(filePath));
                }
                else{
                    // On failure or cancellation the layout returns to its pre-download state and
                    // the stage text resets to zero, so the start button can launch a new
                    // doDownload.
                    btn_start_upgrade.setVisibility(View.VISIBLE);
                    mLLVersionInfo.setVisibility(View.VISIBLE);
                    ll_running_info.setVisibility(View.GONE);

                    // Reads the size from the upgrade info again, which is the same value
                    // showUpdateInfo stored in mAppSize.
                    String size = FileInfoUtils.getLegibilityFileSize(mUpgradeInfo.getData().getVersionInfo().getSize());
                    tv_upgrade_stage.setText(String.format("%s(0M/%s)",getString(R.string.DL_My_Settings_Upgrade_Downloading), size));

                    // The message depends on whether the user confirmed cancellation in
                    // showTipDialog.
                    if (mCancelDownload){
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operation_Been_Cancelled);
                    }else{
                        ToastUtil.showErrorToast(_mActivity, "下载失败，请重试..");
                    }
                }
            }
        };

        mDownloadTask = new AppDownloadTask(_mActivity, listener);
        mDownloadTask.execute(mUpgradeInfo.getData().getVersionInfo().getUrl());
    }

    /**
     * 开始安装
     */
    private void startInstall(Context context, File filePath) {
        // Opens the downloaded file with the APK MIME type so the system installer handles it;
        // NEW_TASK is added because the activity is started from a plain Context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getConfigUir(context, filePath, intent), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the URI for the install intent and may add a flag to that same intent, so it must be
     * given the intent that will actually be started.
     */
    private Uri getConfigUir(Context context, File filePath, Intent intent) {
        Uri uri = null;
        // From API 24, file URIs passed to other apps are rejected. A content URI from the
        // FileProvider registered under the package name plus ".fileProvider" is used instead, and
        // the installer is granted temporary read access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", filePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Older versions accept a plain file URI directly.
            uri = Uri.fromFile(filePath);
        }

        return uri;
    }


    @Override
    public Object newP() {
        return null;
    }


    @Override
    public boolean onBackPressedSupport() {
        // Consumes the back press while downloading, so leaving requires confirming the
        // cancellation.
        if (mIsUpdatting){
            showTipDialog();

            return  true;
        }

        return super.onBackPressedSupport();
    }

    private void showTipDialog(){

        // Reuses the dialog_delete layout with its text replaced by the upgrading message; cancel
        // only closes the dialog and the download continues.
        CustomDialog.show(_mActivity, R.layout.dialog_delete,
                new CustomDialog.OnBindView() {

                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView txt_title = (TextView) v.findViewById(R.id.tv_oper_cpntent);
                        txt_title.setText(R.string.DL_App_Upgrading);

                        TextView cancelBtn = (TextView) v.findViewById(R.id.tv_btn_cancel);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.doDismiss();
                            }
                        });

                        TextView comfirmBtn = (TextView) v.findViewById(R.id.tv_btn_comfirm);
                        comfirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mDownloadTask != null){
                                    // Set before stopTask so that a failed onDownloadEnd arriving
                                    // afterwards reports cancellation rather than an error.
                                    mCancelDownload = true;
                                    mDownloadTask.stopTask();
                                    mDownloadTask = null;
                                }

                                // Cleared before calling onBackPressedSupport so that this
                                // fragment no longer intercepts the back press and navigation
                                // proceeds.
                                mIsUpdatting = false;
                                dialog.doDismiss();
                                _mActivity.onBackPressedSupport();
                            }
                        });
                    }
                })
                .setAlign(CustomDialog.ALIGN.DEFAULT);
    }
}
