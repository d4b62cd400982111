/*
 * Asks the user to confirm deleting a list of DMFile entries, then deletes them and reports
 * through OnDeleteFinishListener with 0 for success or -1 for failure. execute shows the
 * confirmation dialog, and its confirm button runs doDelete. doDelete opens a progress dialog for
 * U-disk files or a loading dialog otherwise. It then takes one of three paths: a server delete
 * task polled each second on v3 devices, a DMDelete run through the storage service, or a
 * recursive java.io delete. The first file's mLocation decides the dialog and path for the whole
 * list, so the list must be non-empty.
 */
package com.elnolix.cloud.filemanager;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMDelete;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.dialog.ProgressLoadingDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.filemanage.FileTaskResponse;
import com.elnolix.network.beans.recyclebin.ProgressResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds the state of one delete run: the list, the dialogs, and the cancel flag and task that the
 * cancel buttons act on.
 */
public class DeleteTask {
    private Context mContext;
    private List<DMFile> files;
    private ProgressLoadingDialog dialog_loading;
    /**
     * Last "already" value that was passed on as progress. onProgressChange compares against it to
     * throttle updates, and it is reset to 0 before each DMDelete run.
     */
    private double mProgress;
    /**
     * Set by the loading dialog's cancel button. deleteLocalFile checks it before each file or
     * folder, so a cancel stops further local deletes and the run reports failure.
     */
    private boolean mCancel;
    /**
     * DMDelete handle that the cancel buttons pass to cancelTask. It is only assigned inside the
     * pre-v3 U-disk branch, on the io thread.
     */
    private DMDelete task;
    /**
     * Progress dialog for U-disk deletes. Its onBind fills mTvLeftSize, mPbSpeed and mTvRate,
     * which setProgress writes to.
     */
    private CustomDialog progressDialog;
    private TextView mTvLeftSize;
    private ProgressBar mPbSpeed;
    private TextView mTvRate;
    private OnDeleteFinishListener mListener;
    private boolean shareGroupDelete;

    /**
     * The list is kept by reference, not copied, so when execute trims it the caller's list
     * shrinks too.
     */
    public DeleteTask(Context context, List<DMFile> files) {
        this.files = files;
        this.mContext = context;
    }

    /**
     * Same as the two-argument form, but also records shareGroupDelete.
     */
    public DeleteTask(Context context, List<DMFile> files, boolean shareGroupDelete) {
        this.files = files;
        this.mContext = context;
        this.shareGroupDelete = shareGroupDelete;
    }

    /**
     * Only shows the confirmation dialog; no file is touched until the confirm button runs
     * doDelete. Returns this so the call can be chained. The context must be an AppCompatActivity,
     * or the cast throws ClassCastException.
     */
    public DeleteTask execute(OnDeleteFinishListener listener) {
        mListener = listener;
        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                //警告信息文本框
                TextView tv_warn_tip = (TextView) v.findViewById(R.id.tv_warn_tip);
                // The first file stands for the whole selection. Local files get the plain prompt,
                // and so do files under the encryption root path when one is set. Other remote
                // files are told they can be restored from the recycle bin.
                if (files.get(0).mLocation == DMFile.LOCATION_LOCAL) {
                    tv_warn_tip.setText("是否删除选定的文件");
                } else {
                    if (App.getInstance().getEncryptionRootPath() != null && files.get(0).getPath().contains(App.getInstance().getEncryptionRootPath())) {
                        tv_warn_tip.setText("是否删除选定的文件");
                    } else {
                        tv_warn_tip.setText("是否删除选定的文件\n删除的文件可通过回收站还原");
                    }
                }
                //超过1000项时的提示文本
                TextView customServiceTv = (TextView) v.findViewById(R.id.tv_custom_service);
                // Selections over 1000 are cut in place to the first 1000 and the red notice is
                // shown. For example, 1500 selected files leave 1000 in files, and only those are
                // deleted.
                if (files.size() > 1000) {
                    List<DMFile> mList1 = files.subList(1000, files.size());
                    files.removeAll(mList1);
                    customServiceTv.setVisibility(View.VISIBLE);
                    customServiceTv.setTextSize(13);
                    customServiceTv.setTextColor(mContext.getResources().getColor(R.color.red_da291c));
                    customServiceTv.setText("当前只支持删除勾选的前1000项文件");
                }
                //取消删除
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(view -> dialog.doDismiss());
                //确定删除
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(view -> {
                    // The delete starts before this dialog closes, and doDelete opens its own
                    // progress or loading dialog.
                    doDelete();
                    dialog.doDismiss();
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
        return this;
    }

    /**
     * Opens the progress UI, then runs the delete on the io scheduler and handles results on the
     * main thread, so dialogs, toasts and setProgress run on the main thread.
     */
    private void doDelete() {
        // U-disk deletes get a non-cancelable progress dialog whose own button cancels task. Other
        // locations get the loading dialog instead.
        if (files.get(0).mLocation == DMFile.LOCATION_UDISK) {
            progressDialog = CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_progress, new CustomDialog.OnBindView() {
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                    mTvLeftSize = (TextView) v.findViewById(R.id.tv_left_size);
                    mPbSpeed = (ProgressBar) v.findViewById(R.id.pb_task_speed);
                    mTvRate = (TextView) v.findViewById(R.id.tv_progress_rate);
                    mTvLeftSize.setText("剩余：正在扫描...");
                    //取消按钮
                    TextView tv_btn_cancel = (TextView) v.findViewById(R.id.tv_btn_cancel);
                    tv_btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks the storage service to cancel the DMDelete run held in task,
                            // then closes the dialog.
                            App.getInstance().getStorageService().cancelTask(task);
                            dialog.doDismiss();
                        }
                    });

                }
            }).setCancelable(false).setAlign(CustomDialog.ALIGN.DEFAULT);
        } else {
            dialog_loading = new ProgressLoadingDialog(mContext);
            dialog_loading.setTitleContent(mContext.getString(R.string.DL_File_Delete));
            dialog_loading.setMessage(mContext.getString(R.string.DL_Toast_Deleting));
            // Cancel sets mCancel first, so a local recursive delete stops at its next file. It
            // then cancels a DMDelete task if one was already created.
            dialog_loading.setLeftBtn(mContext.getString(R.string.DL_Set_Button_Cancel), (p, q) -> {
                mCancel = true;
                if (task != null) {
                    App.getInstance().getDeviceUser().getStorageService().cancelTask(task);
                }
            });
            dialog_loading.show();
        }
        // v3 U-disk files use a server task polled over HTTP, and v3 files elsewhere are deleted
        // with java.io. Pre-v3 devices use DMDelete or java.io inside one Observable.
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            if (files.get(0).mLocation == DMFile.LOCATION_UDISK) {
                // A one-element array lets the anonymous callbacks share and change the stop flag.
                // Setting it ends the polling interval through takeWhile and makes late progress
                // replies be ignored.
                final boolean[] isStop = {false};
                List<String> list = new ArrayList<>();
                for (DMFile item : files
                ) {
                    list.add(item.getPath());
                }
                // Sends the delete with the cloud user's ak, the connected device uuid, the source
                // token and the path list. The reply carries the task id that the polling uses.
                HttpServiceApi.getInstance()
                        .getFileManagerModule()
                        .getFileBase()
                        .delete(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), list)
                        .flatMap(new Func1<FileTaskResponse, Observable<?>>() {
                            @Override
                            public Observable<?> call(final FileTaskResponse response) {
                                // On errorCode 0, the single reply is replaced by a stream of
                                // progress queries for that task id, one per second. Any other
                                // code passes the FileTaskResponse itself on, and the subscriber
                                // treats it as failure.
                                if (response.getErrorCode() == 0) {
                                    return Observable
                                            .interval(1, TimeUnit.SECONDS)
                                            .takeWhile(new Func1<Long, Boolean>() {
                                                @Override
                                                public Boolean call(Long aLong) {
                                                    return !isStop[0];
                                                }
                                            })
                                            .flatMap(new Func1<Long, Observable<ProgressResponse>>() {
                                                @Override
                                                public Observable<ProgressResponse> call(Long aLong) {
                                                    return HttpServiceApi.getInstance()
                                                            .getFileManagerModule()
                                                            .getFileAdvance()
                                                            .queryProgress(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), response.getData().getTaskId());
                                                }
                                            });
                                }
                                return Observable.just(response);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                // Items arrive as ProgressResponse while polling, or as
                                // FileTaskResponse when the delete request was refused, so the
                                // type decides the branch.
                                if (o instanceof ProgressResponse) {
                                    // Replies that were already in flight when the task finished
                                    // are dropped.
                                    if (isStop[0]) {
                                        return;
                                    }
                                    ProgressResponse response = (ProgressResponse) o;
                                    if (response.getErrorCode() == 0 && (response.getData().getStatus() == 0 || response.getData().getStatus() == 1)) {
                                        //执行中
                                        if (progressDialog != null) {
                                            int progress;
                                            // The bar is only updated when total is positive,
                                            // which avoids dividing by zero. For example, cur 30
                                            // of total 120 gives 3000/120 = 25 percent and 90
                                            // left.
                                            if (response.getData().getTotal() > 0) {
                                                progress = (response.getData().getCur() * 100) / response.getData().getTotal();
                                                if (files.size() >= 1) {
                                                    int leftSize = response.getData().getTotal() - response.getData().getCur();
                                                    setProgress(leftSize, progress);
                                                } else {
                                                    setProgress(1, progress);
                                                }
                                            }
                                        }
                                    } else if (response.getErrorCode() == 0 && (response.getData().getStatus() == 2 || response.getData().getStatus() == 3)) {
                                        //已结束
                                        isStop[0] = true;
                                        if (dialog_loading != null) {
                                            dialog_loading.dismiss();
                                        }
                                        if (progressDialog != null) {
                                            progressDialog.doDismiss();
                                        }
                                        ToastUtil.showSuccessToast(mContext, "删除成功");
                                        // Inside this branch the location is U-disk, so the bar is
                                        // filled and a DELETE FileChangeEvent carrying the list is
                                        // posted on the bus.
                                        if (files.get(0).mLocation == DMFile.LOCATION_UDISK) {
                                            setProgress(0, 100);
                                            BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.DELETE, files));
                                        }
                                        if (mListener != null) {
                                            mListener.onDeleteFinish(0);
                                        }
                                    } else {
                                        //停止请求
                                        isStop[0] = true;
                                        if (dialog_loading != null) {
                                            dialog_loading.dismiss();
                                        }
                                        if (progressDialog != null) {
                                            progressDialog.doDismiss();
                                        }
                                        ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, response.getErrorCode()));
                                        if (mListener != null) {
                                            mListener.onDeleteFinish(-1);
                                        }
                                    }
                                } else if (o instanceof FileTaskResponse) {
                                    // The delete request was refused, so no polling started; only
                                    // cleanup and an error toast with the returned code remain.
                                    isStop[0] = true;
                                    FileTaskResponse response = (FileTaskResponse) o;
                                    if (dialog_loading != null) {
                                        dialog_loading.dismiss();
                                    }
                                    if (progressDialog != null) {
                                        progressDialog.doDismiss();
                                    }
                                    ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, response.getErrorCode()));
                                    if (mListener != null) {
                                        mListener.onDeleteFinish(-1);
                                    }
                                }


                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Network errors also stop the polling through the shared flag.
                                isStop[0] = true;
                                if (dialog_loading != null) {
                                    dialog_loading.dismiss();
                                }
                                if (progressDialog != null) {
                                    progressDialog.doDismiss();
                                }
                                throwable.printStackTrace();
                                // Extracts a number from messages such as "code:5" (the text after
                                // the first colon) or from a bare number. A message that does not
                                // parse, or a null one, is caught and skipped. The code is only
                                // logged, because the toast is a fixed retry message.
                                try {
                                    String errorMsg = throwable.getMessage();
                                    int errorCode;
                                    if (errorMsg.contains(":")) {
                                        errorCode = Integer.parseInt(errorMsg.substring(errorMsg.indexOf(":") + 1));
                                    } else {
                                        errorCode = Integer.parseInt(throwable.getMessage());
                                    }
                                    XLog.d("cache = copytask onError:" + errorCode);
                                } catch (Exception e) {

                                }
                                ToastUtil.showErrorToast(mContext, "删除失败,请重试");
                                if (mListener != null) {
                                    mListener.onDeleteFinish(-1);
                                }
                            }
                        });
            } else {
                // Files that are not on a U-disk are deleted on v3 devices through java.io on the
                // io thread. The Integer is 0 only when every file was removed.
                Observable.fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return deleteLocalFiles(files);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                if (dialog_loading != null) {
                                    dialog_loading.dismiss();
                                }
                                if (progressDialog != null) {
                                    progressDialog.doDismiss();
                                }
                                // Any non-zero result reports failure and returns before the
                                // success toast.
                                if (integer != 0) {
                                    ToastUtil.showErrorToast(mContext, R.string.DL_Toast_Delete_Fail);
                                    if (mListener != null) {
                                        mListener.onDeleteFinish(-1);
                                    }
                                    return;
                                }
                                ToastUtil.showSuccessToast(mContext, "删除成功");
                                if (files.get(0).mLocation == DMFile.LOCATION_UDISK) {
                                    setProgress(0, 100);
                                    BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.DELETE, files));
                                }
                                if (mListener != null) {
                                    mListener.onDeleteFinish(0);
                                }
                            }
                        }, new Action1<Throwable>() {
                            // An exception thrown by deleteLocalFiles inside fromCallable arrives
                            // here.
                            @Override
                            public void call(Throwable throwable) {
                                if (dialog_loading != null) {
                                    dialog_loading.dismiss();
                                }
                                if (progressDialog != null) {
                                    progressDialog.doDismiss();
                                }
                                ToastUtil.showErrorToast(mContext, R.string.DL_Toast_Delete_Fail);
                                if (mListener != null) {
                                    mListener.onDeleteFinish(-1);
                                }
                            }
                        });
            }

        } else {
            // Emits throttled ProgressResult values while a DMDelete runs, then completes on
            // return code 0. Otherwise it errors with "code:<ret>" so onError can recover the
            // number.
            Observable.create(new Observable.OnSubscribe<FileOperationHelper.ProgressResult>() {
                @Override
                public void call(Subscriber<? super FileOperationHelper.ProgressResult> subscriber) {
                    int ret;
                    if (files.get(0).mLocation == DMFile.LOCATION_UDISK) {
                        // Assigned before the blocking delete call, so the cancel button finds a
                        // non-null task while the delete runs.
                        task = new DMDelete(files, new DMDelete.DeleteListener() {
                            @Override
                            public void onProgressChange(long total, long already) {
                                XLog.d("cache = total= " + total + "; already= " + already);
                                // Emits only after already has grown by more than 1% of total
                                // since the last emission. For example, total 5000 gives a step of
                                // 50: 40 is skipped, 60 is emitted, and the next needs more than
                                // 110. With total under 100 the step is 0, so every increase
                                // emits.
                                int curr = (int) (total / 100);
                                if (already - mProgress > curr) {
                                    XLog.d("cache = " + "total:" + total + ",already:" + already);
                                    mProgress = already;
                                    subscriber.onNext(new FileOperationHelper.ProgressResult(total, already));
                                }
                            }
                        });
                        mProgress = 0;
                        // Blocks the io thread until the storage service returns; 0 means success.
                        ret = App.getInstance().getStorageService().delete(task);
                        // Whatever ret was, music files in the list are then removed from the
                        // player's file list and URL set by their full path.
                        for (DMFile dmFile : files) {
                            if (DMFileCategoryType.E_MUSIC_CATEGORY == DMFileTypeUtil.getFileCategoryTypeByName(dmFile.getName())) {
                                AodPlayer.getInstance().getFileList().remove(FileOperationHelper.getInstance().getFullPath(dmFile));
                                AodPlayer.getInstance().removeUrl(FileOperationHelper.getInstance().getFullPath(dmFile));
                            }
                        }
                    } else {
                        XLog.d("deleteLocalFiles");
                        ret = deleteLocalFiles(files);
                    }
                    // The "code:" prefix matches the parser in onError.
                    if (ret == 0)
                        subscriber.onCompleted();
                    else
                        subscriber.onError(new Throwable("code:" + ret));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FileOperationHelper.ProgressResult>() {
                        @Override
                        public void onCompleted() {
                            if (dialog_loading != null) {
                                dialog_loading.dismiss();
                            }
                            if (progressDialog != null) {
                                progressDialog.doDismiss();
                            }
                            ToastUtil.showSuccessToast(mContext, "删除成功");
                            if (files.get(0).mLocation == DMFile.LOCATION_UDISK) {
                                setProgress(0, 100);
                                BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.DELETE, files));
                            }
                            if (mListener != null) {
                                mListener.onDeleteFinish(0);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (dialog_loading != null) {
                                dialog_loading.dismiss();
                            }
                            if (progressDialog != null) {
                                progressDialog.doDismiss();
                            }
                            e.printStackTrace();
                            // Stays 0 when the message cannot be parsed, and the toast then shows
                            // the message mapped for 0.
                            int errorCode = 0;
                            try {
                                String errorMsg = e.getMessage();
                                if (errorMsg.contains(":")) {
                                    errorCode = Integer.parseInt(errorMsg.substring(errorMsg.indexOf(":") + 1));
                                } else {
                                    errorCode = Integer.parseInt(e.getMessage());
                                }
                                XLog.d("cache = copytask onError:" + errorCode
                                );
                            } catch (Exception exception) {

                            }
                            ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, errorCode));
                            if (mListener != null) {
                                mListener.onDeleteFinish(-1);
                            }
                        }

                        // Runs on the main thread. For example, already 250 of total 1000 gives 25
                        // percent and 750 left, with the long remainder narrowed to int for
                        // display.
                        @Override
                        public void onNext(FileOperationHelper.ProgressResult progressResult) {
                            // Only U-disk runs create the progress dialog and its views, so
                            // nothing is drawn otherwise.
                            if (progressDialog != null) {
                                int progress = (int) ((progressResult.already * 100) / progressResult.total);
                                if (files.size() >= 1) {
                                    int leftSize = (int) (progressResult.total - progressResult.already);
                                    setProgress(leftSize, progress);

                                } else {
                                    setProgress(1, progress);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Deletes each path in turn and keeps going after failures. Returns 0 only when every one
     * succeeded and -1 otherwise; an empty list returns 0.
     */
    private int deleteLocalFiles(List<DMFile> files) {
        List<DMFile> success = new ArrayList<>();
        for (DMFile file : files
        ) {
            if (deleteLocalFile(new File(file.getPath()))) {
                success.add(file);
            }
        }
        if (success.size() == files.size()) {
            return 0;
        }
        return -1;

    }

    /**
     * Returns false without deleting once mCancel is set. Every child of a folder is attempted
     * even if one fails, because the recursive call is evaluated before the && with success. The
     * folder itself is deleted last, which only works once it is empty. A path that is neither a
     * file nor a folder, such as one already gone, counts as deleted.
     */
    private boolean deleteLocalFile(File file) {
        if (mCancel) return false;
        if (file.isFile()) {
            return file.delete();
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the folder cannot be read, and then the folder delete is
            // tried directly.
            if (null == files || files.length == 0) {
                return file.delete();
            } else {
                boolean success = true;
                for (File f : files) {
                    success = (deleteLocalFile(f) && success);
                }
                return file.delete() && success;
            }
        }
        return true;
    }

    /**
     * Needs the progress dialog's bound views, so call it only after that dialog is shown. It
     * changes views, so it must run on the main thread.
     */
    public void setProgress(int leftSize, int progress) {
        mTvLeftSize.setText("剩余 ：" + leftSize);
        mPbSpeed.setProgress(progress);
        mTvRate.setText(progress + "%");
    }

    /**
     * Receives 0 after a successful delete and -1 after any failure or error.
     */
    public interface OnDeleteFinishListener {
        void onDeleteFinish(int code);
    }
}
