/*
 * Moves a chosen set of files on the connected device into the encrypted space, first taking the
 * user through enabling or logging into encryption if needed. execute() picks one of three paths:
 * encryption off shows an offer to open a verification screen, encryption on with no encryption
 * root path opens a login screen, and otherwise a confirmation dialog appears. The constructor
 * listens once for EncryptionStateEvent, so finishing enable and login elsewhere brings the
 * confirmation back. Confirming submits one move task to MvCpManager. It then reads the device's
 * move task list on an IO thread and posts completion events on the main thread.
 */
package com.elnolix.cloud.filemanager;

import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.zenribex.dmcsdk.model.CopyMoveTask;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.NativeResult;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.service.BackGroundTaskService;
import com.elnolix.cloud.ui.fragment.AlbumDateFragment;
import com.elnolix.cloud.ui.fragment.DocumentFilePager;
import com.elnolix.cloud.ui.fragment.PublicSpaceFragment;
import com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment;
import com.elnolix.cloud.ui.fragment.encryption.LoginEncryptionFragment;
import com.elnolix.network.beans.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EncryptionTask {
    /**
     * The selection to move. moveFilesToEncryption reads files.get(0), so the list must be
     * non-empty by the time the user confirms.
     */
    private List<DMFile> files;
    private SupportActivity activity;
    /**
     * The launching fragment. Its type decides whether follow-up screens start from the activity
     * or from the fragment, and its lifecycle bounds the task-list query.
     */
    private SupportFragment context;
    /**
     * One-shot listener for EncryptionStateEvent. It is released by its own handler, by Cancel in
     * the enable dialog, or when the move dialog is dismissed.
     */
    private Subscription subscription;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs this
     * task. It is used only for the 500 ms delayed screen starts.
     */
    private Handler mHandler;

    public EncryptionTask(SupportActivity contextActivity, SupportFragment context, List<DMFile> files) {
        this.files = files;
        activity = contextActivity;
        this.context = context;
        mHandler = new Handler();
        // Once encryption is enabled and logged in, ask again to move the files; listen only once
        subscription = BusProvider.getBus().toObservable(EncryptionStateEvent.class).subscribe(event -> {
            XLog.d("EncryptionTask isEnabled:" + event.isEnabled() + ".islogined:" + event.isLogined());
            if (event.isEnabled() && event.isLogined()) {
                showMoveToEncryptionTip();
            }
            // Unsubscribes after the first event whether or not it reports enabled and logged in,
            // so a later state change cannot raise the dialog a second time.
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        });
    }


    public EncryptionTask execute() {
        if (App.getInstance().isEncryptionEnabled()) {
            // A non-null encryption root path is the only check for being logged in. With null the
            // user is sent to the login screen, and the constructor's listener shows the move
            // dialog after a successful login.
            if (App.getInstance().getEncryptionRootPath() != null) {
                showMoveToEncryptionTip();
            } else {
                XLog.d("xxx context:" + context);
                // AlbumDateFragment, PublicSpaceFragment and DocumentFilePager start the login
                // screen from the activity. Any other fragment starts it on itself.
                if (context instanceof AlbumDateFragment) {
                    mHandler.postDelayed(() -> activity.start(LoginEncryptionFragment.newInstance(true)), 500);
                } else if (context instanceof PublicSpaceFragment) {
                    mHandler.postDelayed(() -> activity.start(LoginEncryptionFragment.newInstance(true)), 500);
                } else if (context instanceof DocumentFilePager) {
                    mHandler.postDelayed(() -> activity.start(LoginEncryptionFragment.newInstance(true)), 500);
                } else {
                    mHandler.postDelayed(() -> context.start(LoginEncryptionFragment.newInstance(true)), 500);
                }

            }
        } else {
            showEnableEncryptionTip();
        }

        return this;
    }

    private void showEnableEncryptionTip() {
        // Cancel drops the listener because the user declined. Confirm keeps it, so enabling and
        // logging in through the verification screen leads back to the move dialog.
        CustomDialog.show(activity, R.layout.dialog_warn_tip, (dialog1, v) -> {
            TextView tv_title = v.findViewById(R.id.tv_title);
            tv_title.setText("提示");

            TextView tv_warn_tip = (TextView) v.findViewById(R.id.tv_warn_tip);
            tv_warn_tip.setGravity(Gravity.CENTER);
            tv_warn_tip.setText("您还未开启加密空间，请启用后再试");

            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v1 -> {
                dialog1.doDismiss();
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            });
            Button tv_btn_comfirm = (Button) v.findViewById(R.id.tv_btn_comfirm);
            tv_btn_comfirm.setText("去设置");
            v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v1 -> {
                dialog1.doDismiss();
                if (context instanceof AlbumDateFragment) {
                    mHandler.postDelayed(() -> activity.start(AccountVerifyCodeFragment.newInstance(5)), 500);
                } else if (context instanceof PublicSpaceFragment) {
                    mHandler.postDelayed(() -> activity.start(AccountVerifyCodeFragment.newInstance(5)), 500);
                } else if (context instanceof DocumentFilePager) {
                    mHandler.postDelayed(() -> activity.start(AccountVerifyCodeFragment.newInstance(5)), 500);
                } else {
                    mHandler.postDelayed(() -> context.start(AccountVerifyCodeFragment.newInstance(5)), 500);
                }
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);

    }

    private void showMoveToEncryptionTip() {
        CustomDialog.show(activity, R.layout.dialog_warn_tip, (dialog1, v) -> {
            TextView tv_title = v.findViewById(R.id.tv_title);
            tv_title.setText("移入加密空间");

            TextView tv_warn_tip = (TextView) v.findViewById(R.id.tv_warn_tip);
            tv_warn_tip.setGravity(Gravity.LEFT);
            tv_warn_tip.setText("移动后，将无法在文件列表中查看，\n\n可在“首页”——“加密空间”中查看");

            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v1 -> dialog1.doDismiss());
            v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v1 -> {
                dialog1.doDismiss();
                moveFilesToEncryption();
            });
        }).setOnDismissListener(() -> {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);

    }

    private void moveFilesToEncryption() {
        List<CloudTransferFileTask> list = new ArrayList<>();
        for (DMFile file : files) {
            // Each file becomes a transfer entry with type 1 for a directory and 0 for a file.
            list.add(new CloudTransferFileTask(file.mPath, file.isDir ? 1 : 0));
        }

        // The wait dialog stays up until a response handler or the task-list subscriber dismisses
        // it.
        WaitDialog.show(activity, R.string.DL_Remind_Waiting);
        StringBuilder title = new StringBuilder();
        // Builds the task title from the first file's name. A single file "a.jpg" gives "a.jpg";
        // three files starting with "a.jpg" give "a.jpg等3项".
        title.append(files.get(0).mName);
        if (files.size() > 1) {
            title.append("等").append(files.size()).append("项");
        }

        XLog.d("copyMove title= " + title.toString());
        // The destination is the encryption root path that execute() checked was non-null, and all
        // entries go into one move task.
        MvCpManager.getManager().addTask(
                new CopyMoveTask(title.toString(), App.getInstance().getEncryptionRootPath(),
                        CloudFileTaskInfo.TASK_MOVE, 2,
                        list.toArray(new CloudTransferFileTask[0])),

                (response -> {
                    // Two response shapes are handled. NativeResult counts as success when
                    // getRet() is above zero, and BaseResponse when the error code is 0. On
                    // failure the wait dialog closes and MCFragmentFinishEvent carries the error.
                    if (response instanceof NativeResult) {
                        NativeResult result = (NativeResult) response;
                        if (result.getRet() > 0) {
                            getFileTaskList();
                        } else {
                            WaitDialog.dismiss();
                            BusProvider.getBus().post(new MCFragmentFinishEvent(result.getError()));
                        }
                    }

                    if (response instanceof BaseResponse) {
                        BaseResponse result = (BaseResponse) response;
                        if (result.getErrorCode() == 0) {
                            // Restarts the background move/copy polling before the task list is
                            // read.
                            BackGroundTaskService.reStartQueryMvCp();
                            getFileTaskList();
                        } else {
                            WaitDialog.dismiss();
                            BusProvider.getBus().post(new MCFragmentFinishEvent(result.getErrorCode()));
                        }
                    }

                })

        );
    }

    public void getFileTaskList() {
        Observable.create((Observable.OnSubscribe<List<CloudTransferFileTask>>) subscriber -> {
            // Queries move tasks for the local user on the currently connecting device. This runs
            // on the IO scheduler because it is a blocking native call.
            CloudFileTaskInfo[] list = DMNativeAPIs.getInstance().nativeGetCloudTaskList(App.getInstance().getLocalUser().getLocalUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid(),
                    CloudFileTaskInfo.TASK_MOVE, 0, 0);
            List<CloudTransferFileTask> moveTasks = new ArrayList<>();
            if (list != null) {
                for (CloudFileTaskInfo info : list) {
                    // Only running or waiting tasks are kept, and both branches build the same
                    // entry with its task ID. Tasks in any other status are skipped.
                    if (info.getStatus() == CloudFileTaskInfo.STATUS_RUNNING) {
                        CloudTransferFileTask transferFileTask = new CloudTransferFileTask(info.getSrc_path(),
                                info.getType(), info.getStatus(), info.getSrcBucketID());
                        transferFileTask.setTaskID(info.getTaskId());
                        moveTasks.add(transferFileTask);
                    } else if (info.getStatus() == CloudFileTaskInfo.STATUS_WAIT) {
                        CloudTransferFileTask transferFileTask = new CloudTransferFileTask(info.getSrc_path(),
                                info.getType(), info.getStatus(), info.getSrcBucketID());
                        transferFileTask.setTaskID(info.getTaskId());
                        moveTasks.add(transferFileTask);
                    }
                }
            }
            // Emits a list even when the native call returns null, so the subscriber still runs
            // and the wait dialog is dismissed.
            subscriber.onNext(moveTasks);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(context.bindToLifecycle())
                .subscribe(o -> {
                    WaitDialog.dismiss();
                    BusProvider.getBus().post(new MCFragmentFinishEvent(1));
                    BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));
                });
    }

}
