/*
 * Shows a help and feedback menu whose rows open web guides in WebActivity, push feedback,
 * invite-help or device-log fragments, start customer service, or send the app's error report
 * through ErrorSendTask. Opening the device-log screen first checks the device's network status
 * behind a wait dialog. A separate path, reached through showSendConfirmDialog, zips the local log
 * directory on an I/O thread and hands the zip to a share chooser on the main thread.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.ErrorSendTask;
import com.elnolix.cloud.filemanager.IntentShare;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.CustomServiceUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.ZipUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HelpFeedbackFragment extends SupportFragment {

    @BindView(R.id.tb_help_feedback)
    TitleBar mTitleBar;
    @BindView(R.id.ll_man_page)
    LinearLayout llManPage;
    @BindView(R.id.ll_feedback)
    LinearLayout llFeedback;
    @BindView(R.id.ll_send_error_log)
    LinearLayout llSendErrorLog;
    @BindView(R.id.ll_faq)
    LinearLayout llFaq;
    @BindView(R.id.ll_function_description)
    LinearLayout llFunctionDescription;

    /**
     * The three fixed page addresses are passed to startWebActivity by the matching menu rows.
     */
    private final String playUrl = "https://app.example/guide/index.html";//如何玩转时光机
    private final String faqUrl = "https://app.example/mobile/faq";//售后问题汇总
    private final String functionUrl = "https://app.example/mobile";

    public static HelpFeedbackFragment newInstance() {
        Bundle args = new Bundle();
        HelpFeedbackFragment fragment = new HelpFeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_help_feedback;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.showBackLayout().setBackListener(v -> {
            _mActivity.onBackPressedSupport();
        });

    }

    @OnClick({R.id.ll_man_page, R.id.ll_feedback, R.id.ll_send_error_log, R.id.ll_faq, R.id.ll_function_description, R.id.ll_invite_help, R.id.ll_custom_service, R.id.ll_send_app_log})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_invite_help:
                // Reads the connecting device four times to pass its type, name, nickname and
                // uuid, so this row needs a device to be connected.
                start(InviteHelpFragment.newInstance(DMCSDK.getInstance().getConnectingDevice().getDeviceType(), DMCSDK.getInstance().getConnectingDevice().getName(), DMCSDK.getInstance().getConnectingDevice().getNickName(), DMCSDK.getInstance().getConnectingDevice().getUuid()));
                break;
            case R.id.ll_feedback:
                start(FeedBackFragment.newInstance());
                break;
            case R.id.ll_send_error_log:
                // The wait dialog opened here is dismissed inside whichever status callback runs.
                WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);

                // Uses the status call that does not need a login when the device supports it,
                // otherwise the regular one. Both treat a status of 1 as online and open
                // SendLogFragment; any other value shows the network error toast.
                if (DeviceSupportFetcher.isSupportUnLoginCheckNetStatus()) {
                    App.getInstance().getDeviceManager().getDeviceNetworkStatusUnLogin(DMCSDK.getInstance().getConnectingDevice().getIp(), (s) -> {
                        WaitDialog.dismiss();
                        if (s == 1) {
                            start(SendLogFragment.newInstance());
                        } else {
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Device_Network_Net_Connect);
                        }
                    });
                } else {
                    App.getInstance().getDeviceManager().getDeviceNetworkStatus((s) -> {
                        WaitDialog.dismiss();
                        if (s == 1) {
                            start(SendLogFragment.newInstance());
                        } else {
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Device_Network_Net_Connect);
                        }
                    });
                }

                break;
            case R.id.ll_man_page:
                startWebActivity(playUrl, "如何玩转时光机");
                break;
            case R.id.ll_faq:
                startWebActivity(faqUrl, R.string.DL_My_Settings_Faq);
                break;
            case R.id.ll_function_description:
                startWebActivity(functionUrl, R.string.DL_My_Settings_Function_Description);
                break;
            case R.id.ll_custom_service:
                // Records an analytics event before handing over to the customer-service helper.
                MobclickAgent.onEvent(_mActivity, "settings_livechat");
                CustomServiceUtil.get().goCustomService(_mActivity);
                break;
            case R.id.ll_send_app_log:
                // The task is started with a listener that only reports the result: a success
                // toast on send, or a failure toast for any error code.
                ErrorSendTask errorSendTask = new ErrorSendTask(_mActivity);
                ErrorSendTask.OnErrorSendListener mErrorSendListener = new ErrorSendTask.OnErrorSendListener() {

                    @Override
                    public void onSendSuccess() {
                        ToastUtil.showSuccessToast(_mActivity, R.string.DM_About_Remind_Send_Done);
                    }

                    @Override
                    public void onSendErrorCode(int errorCode) {
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Send_Fail);
                    }
                };
                errorSendTask.execute(mErrorSendListener);
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the title from a string resource; the overload below takes a literal title.
     */
    private void startWebActivity(String url, int titleRes) {
        Intent intent = new Intent(_mActivity, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", getString(titleRes));
        _mActivity.startActivity(intent);
    }

    private void startWebActivity(String url, String title) {
        Intent intent = new Intent(_mActivity, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        _mActivity.startActivity(intent);
    }

    /**
     * Fills the generic content dialog by inflating the checkbox-message layout into its container
     * and setting its title and message. Confirming dismisses the dialog before starting
     * uploadAndroidLogFile; cancelling only dismisses it.
     */
    private void showSendConfirmDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_content, (dialog, v) -> {
            LayoutInflater inflater = (LayoutInflater) _mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout relativeLayout = v.findViewById(R.id.dialog_content);
            View view = inflater.inflate(R.layout.dialog_msg_width_checkbox, null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            ));
            relativeLayout.addView(view);

            String str = getString(R.string.DM_About_Remind_Send_APP_Log);
            TextView textView = v.findViewById(R.id.tv_title);
            TextView textView2 = view.findViewById(R.id.dialog_msg);
            textView2.setText(str);
            textView.setText(getString(R.string.DM_Settings_Send_APP_Log));

            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v1 -> {
                dialog.doDismiss();
            });
            v.findViewById(R.id.tv_btn_ok).setOnClickListener(v1 -> {
                dialog.doDismiss();
                uploadAndroidLogFile();
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    private void uploadAndroidLogFile() {
        // The wait dialog can be cancelled by the user and is dismissed in the subscriber once a
        // result arrives.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);
        // The source block runs on the I/O scheduler and the result is delivered on the main
        // thread; bindToLifecycle ties the subscription to the fragment's lifecycle.
        Observable.create(emitter -> {
            File cloudLogDir;
            // The logs are read from "ELNOLIX_LOG" on external storage when it is mounted, otherwise
            // from under the app's files directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cloudLogDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ELNOLIX_LOG");
            } else {
                cloudLogDir = new File(_mActivity.getFilesDir().getAbsolutePath() + File.separator + "ELNOLIX_LOG");
            }
            // A missing log directory emits null, which the subscriber turns into a "log not
            // found" error toast.
            if (!cloudLogDir.exists()) {
                emitter.onNext(null);
                return;
            }
            // The archive goes into the cache directory that getCachePath returns, under a fixed
            // name, so each run writes to the same path.
            String zipFilePath = getCachePath(_mActivity) + File.separator + "cloud_log.zip";
            // Failures while zipping are only printed; the existence check below then decides
            // whether there is anything to emit.
            try {
                ZipUtil.ZipFolder(cloudLogDir.getPath(), zipFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            File zipFile = new File(zipFilePath);
            // When no archive exists, the block returns without emitting anything.
            if (!zipFile.exists()) {
                return;
            }
            emitter.onNext(zipFile);
        })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obj -> {
                    WaitDialog.dismiss();
                    if (obj == null) {
                        ToastUtil.showErrorToast(_mActivity, "未找到日志文件");
                    } else {
                        // A non-null value is always the zip File emitted above; it is logged and
                        // passed to IntentShare with a chooser title.
                        File file = (File) obj;
                        XLog.d("app log path:" + file.getPath());
                        IntentShare.shareFile(_mActivity, file.getPath(), "发送到");
                    }
                });
    }

    /**
     * Uses the external cache dir when storage is mounted, falling back to the internal cache when
     * that returns null. When storage is not mounted it returns "/", so the zip path becomes
     * "//cloud_log.zip".
     */
    private String getCachePath(Context c) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = c.getExternalCacheDir();
            if (path == null) {
                path = c.getCacheDir();
            }
            return path.getAbsolutePath();
        } else {
            return "/";
        }
    }

}
