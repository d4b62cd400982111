/*
 * Runs a firmware-upgrade dialog sequence. Depending on show's flag, it starts either with a
 * screen describing the new version or directly with a yes/no prompt. Confirming opens a progress
 * dialog. Progress, success and failure then arrive as Handler messages, which update that
 * progress dialog or replace it with a one-button result dialog. That button's click reports the
 * outcome to OnFwUpgradeListener. Every text dialog goes into the single fwUpdateDialog slot, and
 * each is closed before the next is built.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.zenribex.dmcsdk.model.DMOtaInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.util.FileInfoUtils;

public class NewUpgradeFwTaskDialog {

    /**
     * These codes are the msg.what values handled in the constructor. arg1 carries the progress
     * value for MESSAGE_PROGRESS and the error number for MESSAGE_FAIL.
     */
    private static final int MESSAGE_PROGRESS = 1000;
    private static final int MESSAGE_SUCCESS = 1001;
    private static final int MESSAGE_FAIL = 1002;
    private Context mContext;
    private Handler mHandler;
    /**
     * 升级更新程序
     */
    private ProgressDialog fwProDialog;
    /**
     * One slot for the version, confirm and result dialogs; closeFwUpdateDialog dismisses and
     * clears it before each replacement.
     */
    private UDiskTextViewDialog fwUpdateDialog;
    private String mIP;
    private DMOtaInfo mOta;
    private boolean noVersionTip;
    private OnFwUpgradeListener mListener;

    public NewUpgradeFwTaskDialog(Context mContext, String mIP, DMOtaInfo mOta) {
        this.mContext = mContext;
        this.mIP = mIP;
        this.mOta = mOta;

        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // construction needs a thread with a Looper. Messages are then handled on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_PROGRESS:

                        int progress = msg.arg1;
                        // Zero and negative values are both shown as 0; positive values pass
                        // through unchanged.
                        if (progress > 0) {
                            // Assumes CreateProgressWindow has already run; a message arriving
                            // before that would find fwProDialog null.
                            fwProDialog.setProgress(progress);
                        } else {
                            fwProDialog.setProgress(0);//正在升级
                        }
                        break;
                    // The listener is not called on the message itself, only when the user taps
                    // the result dialog's button.
                    case MESSAGE_SUCCESS:
                        fwProDialog.dismiss();
                        initFwTipsDialog(mContext.getString(R.string.DM_Remind_Tips), mContext.getString(R.string.DM_setting_getotaupgrade_successful_tips_content), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onFwUpgradeSuccess();
                                }
                            }
                        });

                        break;
                    case MESSAGE_FAIL:
                        fwProDialog.dismiss();
                        // The error number is copied into a final local so the click listener
                        // below can forward it.
                        final int errno = msg.arg1;
                        String result = mContext.getString(R.string.DM_Setting_Upgrade_Fail);
                        // 超时错误码
                        if (msg.arg1 == 20001) {
                            result = mContext.getString(R.string.DM_Setting_Upgrade_Timeout);
                        }
                        initFwTipsDialog(mContext.getString(R.string.DM_APP_Warning), result, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) {
                                    mListener.onFwUpgradeFailed(errno);
                                }
                            }
                        });

                        break;
                }

            }
        };
    }

    /**
     * When noVersionTip is true, the version details screen is skipped and the yes/no prompt
     * appears immediately. The listener is stored for the later result dialogs.
     */
    public void show(boolean noVersionTip, OnFwUpgradeListener listener) {
        this.noVersionTip = noVersionTip;
        this.mListener = listener;
        if (noVersionTip) {
            initFwUpdateDialog1();
        } else {
            showFwDownloadDialog();
        }
    }

    /**
     * 检测到新的固件版本
     *
     */
    private void showFwDownloadDialog() {

        String title = mContext.getString(R.string.DM_setting_remote_upgrade_ask);
        // Builds three lines: the version, the size converted by
        // FileInfoUtils.getLegibilityFileSize, and the description, each filled into its own
        // format string.
        String content = String.format(mContext.getString(R.string.DM_setting_update_content1), mOta.version) + "\n";
        content += (String.format(mContext.getString(R.string.DM_setting_update_content2), FileInfoUtils.getLegibilityFileSize
                (mOta.size)) + "\n");
        content += (String.format(mContext.getString(R.string.DM_setting_update_content3), mOta.description));

        closeFwUpdateDialog();

        fwUpdateDialog = new UDiskTextViewDialog(mContext, 2);
        fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        fwUpdateDialog.setClickButtonDismiss(true);
        fwUpdateDialog.setContent(content);
        fwUpdateDialog.getContentView().setGravity(Gravity.LEFT);
        // Not cancelable, so the user has to leave through one of the two buttons.
        fwUpdateDialog.setCancelable(false);
        fwUpdateDialog.setTitleContent(title);
        fwUpdateDialog.getContentView().setGravity(Gravity.LEFT);

        fwUpdateDialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Confirming replaces this dialog with the yes/no prompt from initFwUpdateDialog1 instead
        // of starting the upgrade directly.
        fwUpdateDialog.setRightBtn(mContext.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initFwUpdateDialog1();
            }
        });
        fwUpdateDialog.show();
    }

    /**
     * Also nulls the field, so calling it twice or with nothing shown is harmless.
     */
    private void closeFwUpdateDialog() {
        if (fwUpdateDialog != null) {
            if (fwUpdateDialog.isShowing()) {
                fwUpdateDialog.dismiss();
            }
            fwUpdateDialog = null;
        }
    }

    /**
     * 初始化升级提示对话框（有新版本）
     *
     */
    private void initFwUpdateDialog1() {
        closeFwUpdateDialog();

        fwUpdateDialog = new UDiskTextViewDialog(mContext, 2);
        fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        fwUpdateDialog.setClickButtonDismiss(true);
        fwUpdateDialog.setContent(mContext.getString(R
                .string.DM_setting_getotaupgrade_tips_content));
        fwUpdateDialog.setTitleContent(mContext.getString(R.string.DM_APP_Warning));

        fwUpdateDialog.setLeftBtn(mContext.getString(R.string.DM_setting_getotaupgrede_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // The progress window is created before updateFW, so fwProDialog exists before any
        // progress message can be handled.
        fwUpdateDialog.setRightBtn(mContext.getString(R.string.DM_setting_getotaupgrede_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CreateProgressWindow();
                updateFW();
            }
        });
        fwUpdateDialog.show();
    }

    /**
     * Any earlier progress dialog is dismissed first, so only one is ever shown; the new one
     * starts at 0.
     */
    protected void CreateProgressWindow() {

        cancelProgressWindow();
        fwProDialog = new ProgressDialog(mContext, 0);
        fwProDialog.setTitleContent(mContext.getString(R.string.DM_setting_upgrade_downloading));
        fwProDialog.setProgress(0);
        fwProDialog.show();
    }


    protected void cancelProgressWindow() {

        if (fwProDialog != null) {
            if (fwProDialog.isShowing()) {
                fwProDialog.dismiss();
            }
            fwProDialog = null;
        }
    }

    /**
     * 对话框提示框
     *
     * @param btnFunc：按钮点击事件
     */
    private void initFwTipsDialog(String title, String content, DialogInterface.OnClickListener btnFunc ) {
        closeFwUpdateDialog();

        fwUpdateDialog = new UDiskTextViewDialog(mContext, 1);
        fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        fwUpdateDialog.setClickButtonDismiss(true);
        fwUpdateDialog.setContent(content);
        fwUpdateDialog.setTitleContent(title);
        fwUpdateDialog.setLeftBtn(mContext.getString(R.string.DM_Control_Definite), btnFunc);
        fwUpdateDialog.show();
    }

    private void updateFW() {
    }

    public static interface OnFwUpgradeListener {
        void onFwUpgradeSuccess();

        void onFwUpgradeFailed(int errno);

    }
}
