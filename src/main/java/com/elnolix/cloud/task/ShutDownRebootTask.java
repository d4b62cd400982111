/*
 * Runs a reboot or shutdown of the currently connected device on behalf of a fragment. execute
 * either shows a confirm dialog or calls operateDevice directly. operateDevice shows a wait
 * dialog, sends the request on an IO thread and handles the reply on the main thread. On error
 * code 0, startTimer stops auto-connect and runs a countdown (60 s for reboot, 15 s for shutdown);
 * a reboot also replaces the wait dialog with a progress dialog updated every second. When the
 * countdown ends, the task returns to MainFragment2, restores auto-connect and posts a bus event:
 * a cloud-login event after reboot, or DeviceLoginedEvent(-90) after shutdown.
 */
package com.elnolix.cloud.task;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.fragment.MainFragment2;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShutDownRebootTask {

    /**
     * Task type codes; execute treats any value other than TASK_REBOOT as a shutdown.
     */
    public static final int TASK_REBOOT = 1;
    public static final int TASK_SHUTDOWN = 2;

    /**
     * Countdown lengths in milliseconds; the reboot value also drives the progress computation in
     * onTick.
     */
    private static final int REBOOT_TIMEOUT = 60 * 1000;
    private static final int SHUTDOWN_TIMEOUT = 15 * 1000;
    /**
     * Non-null only while a countdown is running; startTimer uses it to avoid a second timer, and
     * destroy uses it to decide whether anything needs undoing.
     */
    private CountDownTimer countDownTimer;
    private SupportFragment mFragment;
    private int mTaskType;
    private boolean mSkipWarnTip;
    /**
     * Set only by showRebootProgressDialog's bind callback and read by setProgress, so they are
     * only valid for a reboot.
     */
    private TextView mDialogText, mProgressText;
    private ProgressBar mPbSpeed;

    private CustomDialog mProgressDialog;

    public ShutDownRebootTask(SupportFragment fragment, int taskType) {
        mFragment = fragment;
        mTaskType = taskType;
    }

    /**
     * Builder-style: returns this so it can be chained before execute to skip the confirm dialog.
     */
    public ShutDownRebootTask skipWarnTip() {
        mSkipWarnTip = true;
        return this;
    }

    public void execute() {
        if (mTaskType == TASK_REBOOT) {
            if (mSkipWarnTip) {
                operateDevice(true);
            } else {
                showOperateDialog(true);
            }
        } else {
            if (mSkipWarnTip) {
                operateDevice(false);
            } else {
                showOperateDialog(false);
            }
        }
    }

    /**
     * Confirm runs the operation and then dismisses the dialog; cancel only dismisses, so nothing
     * is sent.
     */
    private void showOperateDialog(final boolean isReboot) {
        CustomDialog.show(mFragment._mActivity, R.layout.dialog_warn_tip, (dialog, v) -> {
            if (isReboot) {
                ((TextView) v.findViewById(R.id.tv_title)).setText("重启设备提示");
                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("重启设备后，将中断所有连接但不影响数据的继续使用，可能需要60秒左右恢复。");
            } else {
                ((TextView) v.findViewById(R.id.tv_title)).setText("设备关闭提示");
                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("关闭设备后，将中断当前的任务的传输,是否要关闭设备？");
            }
            v.findViewById(R.id.tv_btn_comfirm).setOnClickListener((view) -> {
                operateDevice(isReboot);
                dialog.doDismiss();
            });
            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(view -> dialog.doDismiss());
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Both branches build the same request from the cloud user's ak, the connecting device's uuid
     * and the src token, differing only in the endpoint. The wait dialog stays up on success:
     * startTimer dismisses it at once for a reboot, and onFinish dismisses it for a shutdown.
     */
    private void operateDevice(final boolean isReboot) {
        WaitDialog.show(mFragment._mActivity, R.string.DL_Toast_Operating);
        if (isReboot) {
            HttpServiceApi.getInstance().getDeviceManagerModule().reboot(
                    DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .subscribeOn(Schedulers.io())
                    .compose(mFragment.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse>() {
                        @Override
                        public void call(BaseResponse baseResponse) {

                            // Only error code 0 starts the countdown; any other code closes the
                            // wait dialog and shows the mapped error message instead.
                            if (baseResponse.getErrorCode() == 0) {
                                startTimer(isReboot);
                            } else {
                                WaitDialog.dismiss();
                                ToastUtil.showErrorToast(mFragment.getActivity()
                                        , ErrorMessageExchange.getErrorMessage(mFragment.getActivity(),
                                                baseResponse.getErrorCode()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            // Transport or parsing failures end here with a generic failure toast,
                            // and no countdown is started.
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(mFragment._mActivity, R.string.DL_Toast_Operate_Fail);
                        }
                    });

        } else {
            HttpServiceApi.getInstance().getDeviceManagerModule().shutdown(
                    DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .subscribeOn(Schedulers.io())
                    .compose(mFragment.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse>() {
                        @Override
                        public void call(BaseResponse baseResponse) {

                            if (baseResponse.getErrorCode() == 0) {
                                startTimer(isReboot);
                            } else {
                                WaitDialog.dismiss();
                                ToastUtil.showErrorToast(mFragment.getActivity(),
                                        ErrorMessageExchange.getErrorMessage(mFragment.getActivity(), baseResponse.getErrorCode()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(mFragment._mActivity, R.string.DL_Toast_Operate_Fail);
                        }
                    });

        }

    }

    /**
     * The null check ignores a repeated call while a countdown is already running, so only one
     * timer and one progress dialog exist at a time.
     */
    private void startTimer(final boolean isReboot) {
        if (countDownTimer == null) {
            int timeout;
            if (isReboot) {
                WaitDialog.dismiss();
                timeout = REBOOT_TIMEOUT;
                showRebootProgressDialog();
            } else {
                timeout = SHUTDOWN_TIMEOUT;
            }
            // Auto-connect stays disabled for the whole countdown and is re-enabled in onFinish or
            // destroy.
            App.getInstance().setStopAutoConnect(true);
            countDownTimer = new CountDownTimer(timeout, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isReboot) {
                        // Converts elapsed time to whole seconds. For example, with 45 000 ms
                        // left, (60 000 − 45 000) / 1000 gives 15.
                        setProgress((int) ((REBOOT_TIMEOUT - millisUntilFinished) / 1000));
                    }
                }

                @Override
                public void onFinish() {
                    // Cleared first so destroy becomes a no-op afterwards and a later startTimer
                    // can create a new timer.
                    countDownTimer = null;
                    WaitDialog.dismiss();
                    // Skips the fragment transaction once state is saved, which would otherwise
                    // raise an exception.
                    if (!mFragment.isStateSaved()) {
                        mFragment.popTo(MainFragment2.class, false);
                    }
                    App.getInstance().setStopAutoConnect(false);
                    if (isReboot) {
                        // Non-null here because showRebootProgressDialog ran in startTimer for
                        // every reboot countdown.
                        mProgressDialog.doDismiss();
                        BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
                    } else {
                        //-90说明是关机命令
                        BusProvider.getBus().post(new DeviceLoginedEvent(-90));
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * The dialog is non-cancelable, so the user cannot hide it during the countdown. A max of 60
     * matches one tick per second of the 60 s reboot.
     */
    private void showRebootProgressDialog() {
        mProgressDialog = CustomDialog.show(mFragment._mActivity, R.layout.dialog_progress_no_btn, (dialog, v) -> {
            mDialogText = v.findViewById(R.id.dialog_msg);
            mDialogText.setText(R.string.DL_Toast_Rebooting);
            mProgressText = v.findViewById(R.id.dialog_progress_num);
            mPbSpeed = v.findViewById(R.id.dialog_progress);
            mProgressText.setVisibility(View.VISIBLE);
            mPbSpeed.setVisibility(View.VISIBLE);
            mPbSpeed.setMax(60);
        }).setCancelable(false).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Percent uses integer division. For example, progress 30 with max 60 gives 30 * 100 / 60 =
     * 50%.
     */
    private void setProgress(int progress) {
        mDialogText.setText(mFragment.getString(R.string.DL_Toast_Rebooting));
        mProgressText.setText(progress * 100 / mPbSpeed.getMax() + "%");
        mPbSpeed.setProgress(progress);
    }

    /**
     * Only acts while a countdown is running. It undoes the dialogs and the auto-connect flag but
     * posts no event and does not navigate.
     */
    public void destroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            WaitDialog.dismiss();
            if (mProgressDialog != null) {
                mProgressDialog.doDismiss();
                mProgressDialog = null;
            }
            App.getInstance().setStopAutoConnect(false);
        }
    }
}
