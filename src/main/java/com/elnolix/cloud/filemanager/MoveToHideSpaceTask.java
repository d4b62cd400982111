/*
 * Moves the selected cloud files into the device's hidden space and shows a progress dialog while
 * it runs. execute() starts a chain of asynchronous callbacks. The chain checks whether the hidden
 * space is enabled and turns it on if the user agrees, then checks for a password and asks for one
 * if none is set. It then fetches the hidden space bucket and finally calls doMove(). If any setup
 * step fails, the code logs the error code and shows a generic failure toast, and the chain stops
 * without calling the listener. Only doMove() reports back through OnCopyFinishListener.
 */
package com.elnolix.cloud.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenribex.dmcsdk.api.IHideSpace;
import com.zenribex.dmcsdk.model.DMCopy;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMHideSpaceInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;
import com.elnolix.cloud.ui.widget.dialog.ProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.SetPasswordDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoveToHideSpaceTask {
    /**
     * Used for every dialog, toast and string lookup, so it must stay valid until the move
     * finishes.
     */
    private Context mContext;
    private List<DMFile> files;
    private List<DMFile> srcList;
    /**
     * Set inside the move observable once it is subscribed. Until then it is null, and the
     * progress dialog's cancel button does nothing.
     */
    private DMCopy task;
    /**
     * Kept so that scanFiles() and the copy listener can push progress values into the same
     * stream.
     */
    private Subscriber<? super FileOperationHelper.ProgressResult> mSubscriber;
    private DMFile desPath;
    private long mTotalCount;
    private long mAlreadCount;
    private OnCopyFinishListener mListener;
    /**
     * The last offset reported by the copy listener. It is reset to 0 on each subscribe so that
     * only the growth between reports is added to mAlreadCount.
     */
    private long tempDirAlread;

    public MoveToHideSpaceTask(Context context, List<DMFile> files) {
        this.files = files;
        this.mContext = context;
    }

    /**
     * Returns at once, because the work continues in SDK callbacks. The listener is stored before
     * the chain starts so that doMove() can use it later.
     */
    public MoveToHideSpaceTask execute(OnCopyFinishListener listener) {
        MobclickAgent.onEvent(mContext, "Click_Move_Private");
        mListener = listener;
        checkHideSpaceEnable();
        return this;
    }

    /**
     * 检查云盘是否开启隐藏空间
     */
    private void checkHideSpaceEnable() {
        App.getInstance().getDeviceUser().getStorageService().getHideSpace().getEnableState(new IHideSpace.HideSpaceEnableStateListener() {
            @Override
            public void onGetSuccess(boolean isOpen) {
                // When the space is enabled, the code goes straight to the password check. When it
                // is disabled, it asks the user first, and enabling happens only on the confirm
                // button.
                if (isOpen) {
                    //处于开启状态
                    getHideSpacePwdState();
                } else {
                    showEnableDialog();
                }
            }

            @Override
            public void onGetFailed(int i) {
                Logger.d("检查藏空间是否开启失败：" + i);
                Toast.makeText(mContext, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 未开启隐藏空间，需要开启隐藏空间
     */
    private void showEnableDialog() {
        // The cancel button's empty handler ends the whole flow silently, and the listener is
        // never called.
        MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitleContent(mContext.getString(R.string.DM_Remind_Tips));
        dialog.setMessage(mContext.getString(R.string.DM_Private_Remind_Open));
        dialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setRightBtn(mContext.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enableHideSpace();
            }
        });
        dialog.show();
    }

    /**
     * 获取隐藏空间密码状态
     */
    private void getHideSpacePwdState() {
        App.getInstance().getDeviceUser().getStorageService().getHideSpace().getPasswordState(new IHideSpace.HideSpacePasswordStateListener() {
            @Override
            public void onGetSuccess(boolean hasPassword) {
                // A password must exist before the bucket is queried. Without one, the password
                // dialog comes first, and its success also leads on to getHideSpaceBucketInfo().
                if (hasPassword) {
                    getHideSpaceBucketInfo();
                } else {
                    showPwdSetDialog();
                }
            }

            @Override
            public void onGetFailed(int i) {
                Logger.d("查询隐藏空间密码状态失败：" + i);
                Toast.makeText(mContext, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void enableHideSpace() {
        // After the space has been enabled, a password is always requested, even if the space
        // already had one, because the password state is not checked on this path.
        App.getInstance().getDeviceUser().getStorageService().getHideSpace().setEnable(new IHideSpace.HideSpaceSetListener() {
            @Override
            public void onSetSuccess() {
                //step 1 设置密码
                showPwdSetDialog();
            }

            @Override
            public void onSetFailed(int i) {
                Logger.d("开启隐藏空间失败：" + i);
                Toast.makeText(mContext, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showPwdSetDialog() {
        SetPasswordDialog passwordDialog = new SetPasswordDialog(mContext, 2);
        passwordDialog.setCancelable(false);
        // Buttons do not close this dialog on their own. The confirm handler dismisses it only
        // after validation passes, so the user can correct the input.
        passwordDialog.setClickButtonDismiss(false);
        passwordDialog.setTitleContent(mContext.getString(R.string.DM_Private_Remind_Set_Password));
        passwordDialog.setRightBtn(mContext.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pwd = passwordDialog.getPasswordView().getText().toString().trim();
                String confirmPwd = passwordDialog.getPasswordConfirmView().getText().toString().trim();
                // Both fields are trimmed and must each be 6 to 32 characters long, inclusive. For
                // example, "abc12" (5 characters) fails here before the match check runs.
                if (pwd.length() > 32 || confirmPwd.length() > 32 || pwd.length() < 6 || confirmPwd.length() < 6) {
                    Toast.makeText(mContext, R.string.DM_Private_Password_Length_Error, Toast.LENGTH_SHORT).show();
                    return;
                } else if (!pwd.equals(confirmPwd)) {
                    Toast.makeText(mContext, R.string.DM_Login_Prompt_Password_Not_Match, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before the password is sent. A failure from setPassword
                // therefore shows only a toast and does not reopen the dialog.
                passwordDialog.dismiss();
                setHideSpacePwd(pwd);

            }
        });
        passwordDialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    /**
     * 设置隐藏空间密码
     *
     * @param pwd 密码
     */
    private void setHideSpacePwd(String pwd) {
        App.getInstance().getDeviceUser().getStorageService().getHideSpace().setPassword(pwd, new IHideSpace.HideSpaceSetListener() {
            @Override
            public void onSetSuccess() {
                getHideSpaceBucketInfo();
            }

            @Override
            public void onSetFailed(int i) {
                Logger.d("隐藏空间设置密码失败：" + i);
                Toast.makeText(mContext, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询隐藏空间信息
     */
    private void getHideSpaceBucketInfo() {
        App.getInstance().getDeviceUser().getStorageService().getHideSpace().getHideSpaceBucketInfo(new IHideSpace.HideSpaceBucketInfoListener() {
            @Override
            public void onGetSuccess(DMHideSpaceInfo dmHideSpaceInfo) {
                // Stores the bucket id app-wide, then targets the root "/" of that bucket as the
                // move destination.
                App.getInstance().setHideSpaceBucket(dmHideSpaceInfo.getBucketId());
                desPath = new DMFile("/", dmHideSpaceInfo.getBucketId());
                doMove();
            }

            @Override
            public void onGetFailed(int i) {
                Logger.d("开启隐藏空间信息失败：" + i);
                Toast.makeText(mContext, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 移动文件到隐藏空间并显示进度
     */
    private void doMove() {
        // Created and shown before the observable is subscribed, so the user can see progress from
        // the first update.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setProgress(0);
        dialog.setTitleContent(mContext.getText(R.string.DM_Private_Tip_In).toString());
        srcList = new ArrayList<>();
        dialog.setMessage("");
        dialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels only if the copy task has already been built on the io thread. A press
                // before that point has no effect.
                if (task != null) {
                    App.getInstance().getDeviceUser().getStorageService().cancelTask(task);
                }
            }
        });
        dialog.show();
        // The body runs on an io thread and calls move() there, and the results are delivered on
        // the main thread. onBackpressureLatest keeps only the newest progress value when the UI
        // falls behind, so older updates can be dropped.
        Observable.create(new Observable.OnSubscribe<FileOperationHelper.ProgressResult>() {
            @Override
            public void call(Subscriber<? super FileOperationHelper.ProgressResult> subscriber) {
                mSubscriber = subscriber;
                tempDirAlread = 0;
                task = new DMCopy(files, desPath, new DMCopy.CopyListener() {
                    @Override
                    public void onProgressChange(long size, long offset) {
                        // Offsets are cumulative. If the reports are 10 and then 25, the code adds
                        // 10 and then 15 to mAlreadCount.
                        mAlreadCount += (offset - tempDirAlread);
                        tempDirAlread = offset;
                        mSubscriber.onNext(new FileOperationHelper.ProgressResult(size, offset));
                    }
                });
                // The return code alone decides the outcome. Zero completes the stream, and any
                // other value is sent as an error whose message is that number.
                int ret = App.getInstance().getDeviceUser().getStorageService().move(task);
                XLog.p("copytask ret:" + ret);
                if (0 != ret) {
                    subscriber.onError(new Throwable("" + ret));
                    return;
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FileOperationHelper.ProgressResult>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                        showSuccessDailog();
                        // Posts the source files as a DELETE change event so that bus subscribers
                        // can drop them from the current view, then reports code 0 to the
                        // listener.
                        BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.DELETE, files));
                        if (mListener != null) {
                            mListener.onCopyFinish(0);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        dialog.dismiss();
                        // Stays 0 if the message is not a number, which leads to the generic
                        // failure toast.
                        int ret = 0;
                        try {
                            String resultStr = throwable.getMessage();
                            ret = Integer.parseInt(resultStr);
                            XLog.p("copytask onError:" + ret);
                        } catch (Exception e) {
                        }
                        // Two return codes get their own messages: one shows the no-user-space
                        // string and the other a cancelled notice. Every other code shows the
                        // generic failure message, and the listener always receives -1.
                        if (ret == 10282) {
                            Toast.makeText(mContext,R.string.DM_Remind_NO_Userspace,Toast.LENGTH_SHORT).show();
                        }else if (ret == 20008){
                            Toast.makeText(mContext,"任务已取消",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mContext, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                        }
                        if (mListener != null) {
                            mListener.onCopyFinish(-1);
                        }

                    }

                    @Override
                    public void onNext(FileOperationHelper.ProgressResult progressResult) {
                        // Ignores any update where the done amount is greater than the total.
                        if (progressResult.already <= progressResult.total) {
                            // Converts the update to a percentage. For example, 30 done out of 120
                            // sets the progress to 25.0.
                            double pro = progressResult.already * 100.0 / progressResult.total;
                            dialog.setProgress(pro);
                            // The first update (done 0) shows the total being processed. Later
                            // updates show what is left: for 30 of 120, the message receives 90.
                            if (progressResult.already == 0) {
                                String message = String.format(mContext.getString(R.string.DM_Tips_Processing), "" + progressResult.total);
                                dialog.setMessage(message);
                            } else {
                                String message = String.format(mContext.getString(R.string.DM_PTP_Remain), "" + (progressResult.total - progressResult.already));
                                dialog.setMessage(message);
                            }
                        }
                    }
                });


    }

    private void showSuccessDailog() {
        // Shows a one-button notice. Its button only confirms and starts nothing else.
        MessageDialog d = new MessageDialog(mContext, 1);

        d.setTitleContent(mContext.getString(R.string.DM_Private_Tip_Done));
        d.setMessage(mContext.getString(R.string.DM_Private_Tip_View));
        d.setLeftBtnMessage(mContext.getString(R.string.DM_Control_Definite));
        d.show();
    }


    /**
     * Counts items to move by adding each directory's file count from its attributes, or 1 for
     * each plain file. A directory whose attributes cannot be read adds nothing. It needs
     * mSubscriber to be set first, since it emits a total with 0 done after each file.
     */
    private void scanFiles() {
        for (DMFile dmFile : files) {
            if (dmFile.isDir) {
                DMFileAttrInfoResult attr = App.getInstance().getDeviceUser().getStorageService().getFileAttr(dmFile);
                if (attr != null && attr.getAttrInfo() != null) {
                    mTotalCount += attr.getAttrInfo().getFileCount();
                }
            } else {
                mTotalCount += 1;
            }

            // Emitting after every file makes the running total grow step by step. With a 5-file
            // folder followed by one file, it emits totals of 5 and then 6.
            mSubscriber.onNext(new FileOperationHelper.ProgressResult(mTotalCount, 0));
        }
    }

    /**
     * Receives 0 after a successful move and -1 after a failed or cancelled one. It is not called
     * if the setup steps before the move fail.
     */
    public interface OnCopyFinishListener {
        void onCopyFinish(int errCode);
    }
}
