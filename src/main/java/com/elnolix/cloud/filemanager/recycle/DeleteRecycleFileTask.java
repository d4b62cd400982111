/*
 * Permanently deletes a list of recycle-bin entries after the user confirms, and shows a progress
 * dialog while the work runs. execute shows the confirmation dialog, and its confirm button calls
 * doDelete, which opens the progress dialog and takes one of two routes. When the device supports
 * the V2 network API, it sends the paths in one HTTP request and then polls the returned task id
 * once per second. Otherwise it gives a RecycleFileDelete task to the app's recycle-bin service,
 * which reports progress through a callback. Both routes draw progress through setProgress, then
 * dismiss the dialogs and report 0 on success or -1 on failure to the listener.
 */
package com.elnolix.cloud.filemanager.recycle;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IRecycleBin;
import com.zenribex.dmcsdk.model.RecycleFileDelete;
import com.zenribex.dmcsdk.model.RecycleFileInfo;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.dialog.ProgressLoadingDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.recyclebin.ProgressResponse;
import com.elnolix.network.beans.recyclebin.RecycleTaskResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeleteRecycleFileTask {
    /**
     * Entries given to the constructor; the V2 route sends only their paths, while the legacy
     * route passes the whole list and its size.
     */
    private List<RecycleFileInfo> files;
    private Context mContext;
    private ProgressLoadingDialog dialog_loading;
    /**
     * Null until doDelete opens the dialog, so every finishing path checks it before dismissing.
     */
    private CustomDialog progressDialog;
    /**
     * This and the next two views are assigned in the progress dialog's onBind; setProgress writes
     * to all three, so it must not run before that bind.
     */
    private TextView mTvLeftSize;
    private ProgressBar mPbSpeed;
    private TextView mTvRate;
    private double mProgress;
    /**
     * Set by execute and may be null; every call site checks it before reporting.
     */
    private OnDeleteFinishListener mListener;
    private boolean mCancel;
    /**
     * Assigned only in the legacy branch of doDelete; the progress dialog's cancel button passes
     * it to the storage service.
     */
    private RecycleFileDelete task;

    /**
     * Only stores its arguments; no dialog appears until execute is called.
     */
    public DeleteRecycleFileTask(Context context, List<RecycleFileInfo> files) {
        this.files = files;
        mContext = context;
    }

    /**
     * Returns at once with this instance, and nothing is deleted until the user presses confirm.
     * The context is cast to AppCompatActivity, so any other Context type throws
     * ClassCastException here.
     */
    public DeleteRecycleFileTask execute(OnDeleteFinishListener listener) {
        mListener = listener;
        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ((TextView) v.findViewById(R.id.tv_title)).setText(mContext.getText(R.string.DL_Deleted_Shift_Deleted_Prompt));
                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText(mContext.getText(R.string.DL_Deleted_Shift_Deleted_Prompt_Sub));
                // Cancel only closes the warning: doDelete never runs and the listener is not
                // called.
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v1 -> dialog.doDismiss());
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v12 -> {
                    // The progress dialog is opened before this warning is dismissed, so the two
                    // dialogs overlap briefly.
                    doDelete();
                    dialog.doDismiss();
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
        return this;
    }

    private void doDelete() {
        // A one-element array lets the anonymous classes write the flag. The cancel button, the
        // takeWhile gate and the result subscriber all share it to stop polling and ignore late
        // replies.
        final boolean[] isStop = {false};
        progressDialog = CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_progress, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                // Keeping the views in fields is what lets setProgress reach them later from
                // either route's callbacks.
                mTvLeftSize = (TextView) v.findViewById(R.id.tv_left_size);
                mPbSpeed = (ProgressBar) v.findViewById(R.id.pb_task_speed);
                mTvRate = (TextView) v.findViewById(R.id.tv_progress_rate);
                mTvLeftSize.setText("剩余：正在扫描...");
                ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is raised first, so takeWhile ends the polling at the next tick
                        // and the subscriber drops any query reply already in flight.
                        isStop[0] = true;
                        App.getInstance().getStorageService().cancelTask(task);
                        dialog.doDismiss();
                    }
                });

            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);

        // The route depends on device capability: the HTTP task API with polling, or the SDK
        // recycle-bin service with callbacks.
        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            // The V2 request identifies entries by path alone, so the list of paths is built in
            // the same order as files.
            List<String> fileList = new ArrayList<>();
            for (RecycleFileInfo file : files) {
                fileList.add(file.getPath());
            }

            Observable<?> observable = HttpServiceApi.getInstance().getFileManagerModule().getRecycleBin()
                    .deleteRecycleFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(), fileList)
                    .flatMap(new Func1<RecycleTaskResponse, Observable<?>>() {
                        @Override
                        public Observable<?> call(RecycleTaskResponse response) {
                            // With error code 0 the task id is polled; with any other code the
                            // start response is passed on unchanged. The stream therefore carries
                            // either ProgressResponse or RecycleTaskResponse items, which is why
                            // it is typed Observable<?>.
                            if (response.getErrorCode() == 0) {
                                // poll the task progress every second until stopped
                                return Observable.interval(1, TimeUnit.SECONDS)
                                        .takeWhile(new Func1<Long, Boolean>() {
                                            // Checked on every tick, the first of which comes one
                                            // second after the start request succeeds; once it
                                            // returns false the interval completes and polling
                                            // ends.
                                            @Override
                                            public Boolean call(Long aLong) {
                                                return !isStop[0];
                                            }
                                        })
                                        .flatMap(new Func1<Long, Observable<ProgressResponse>>() {
                                            @Override
                                            public Observable<ProgressResponse> call(Long aLong) {
                                                // Each tick starts a new query, and flatMap merges
                                                // their replies, so queries can overlap when one
                                                // takes longer than a second.
                                                return HttpServiceApi.getInstance()
                                                        .getFileManagerModule().getFileAdvance()
                                                        .queryProgress(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                                                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                                                response.getData().getTaskId());
                                            }
                                        });
                            } else {
                                return Observable.just(response);
                            }
                        }
                    });

            // Requests run on the io scheduler and results arrive on the main thread, where the
            // dialogs, toasts and views may be touched.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object response) {
                            // A ProgressResponse comes from polling, while a RecycleTaskResponse
                            // only reaches here when the start request returned a nonzero code.
                            if (response instanceof ProgressResponse) {
                                // Drops replies that arrive after cancel or after an earlier reply
                                // already finished the deletion.
                                if (isStop[0]) {
                                    return;
                                }
                                ProgressResponse progressResponse = (ProgressResponse) response;
                                if (progressResponse.getErrorCode() == 0) {
                                    // Status 2 or 3 ends the deletion as a success, and raising
                                    // isStop stops further polling.
                                    if (progressResponse.getData().getStatus() == 2 ||
                                            progressResponse.getData().getStatus() == 3) {
                                        //成功
                                        isStop[0] = true;
                                        if (dialog_loading != null) {
                                            dialog_loading.dismiss();
                                        }
                                        if (progressDialog != null) {
                                            progressDialog.doDismiss();
                                        }
                                        ToastUtil.showSuccessToast(mContext, "删除成功");
                                        // Runs after the dialog is dismissed and still writes to
                                        // the views kept in the fields.
                                        setProgress(0, 100);
                                        if (mListener != null) {
                                            mListener.onDeleteFinish(0);
                                        }
                                    } else if (progressResponse.getData().getStatus() == 1 ||
                                            progressResponse.getData().getStatus() == 0) {
                                        //查询中
                                        if (progressDialog != null) {
                                            // For example, cur 30 and total 120 give 30*100/120 =
                                            // 25 percent in integer math; when total is 0, the
                                            // percent stays 0.
                                            int percent = 0;
                                            if (progressResponse.getData().getTotal() > 0) {
                                                percent = (progressResponse.getData().getCur() * 100 / progressResponse.getData().getTotal());
                                            }
                                            // The remaining count is total minus cur (120 - 30 =
                                            // 90 in the example). With an empty file list the
                                            // label shows 1 instead.
                                            if (files.size() >= 1) {
                                                int total = progressResponse.getData().getTotal() - progressResponse.getData().getCur();
                                                setProgress(total, percent);
                                            } else {
                                                setProgress(1, percent);
                                            }

                                        }
                                    }
                                } else {
                                    //失败
                                    isStop[0] = true;
                                    // A nonzero code on any progress query fails the whole
                                    // deletion, even if earlier queries succeeded.
                                    if (dialog_loading != null) {
                                        dialog_loading.dismiss();
                                    }
                                    if (progressDialog != null) {
                                        progressDialog.doDismiss();
                                    }
                                    ToastUtil.showErrorToast(mContext,
                                            ErrorMessageExchange.getErrorMessage(mContext, ((ProgressResponse) response).getErrorCode()));
                                    if (mListener != null) {
                                        mListener.onDeleteFinish(-1);
                                    }
                                }
                            }

                            // The start request was rejected, so no polling ran; its code is shown
                            // as an error and the listener gets -1.
                            if (response instanceof RecycleTaskResponse) {
                                isStop[0] = true;
                                RecycleTaskResponse taskResponse = (RecycleTaskResponse) response;
                                if (dialog_loading != null) {
                                    dialog_loading.dismiss();
                                }
                                if (progressDialog != null) {
                                    progressDialog.doDismiss();
                                }
                                ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, taskResponse.getErrorCode()));
                                if (mListener != null) {
                                    mListener.onDeleteFinish(-1);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A stream error, such as a failed request, ends polling and reports
                            // -1 after logging, but shows no toast.
                            isStop[0] = true;
                            XLog.e("delete recycle files failed", throwable);
                            if (dialog_loading != null) {
                                dialog_loading.dismiss();
                            }
                            if (progressDialog != null) {
                                progressDialog.doDismiss();
                            }
                            if (mListener != null) {
                                mListener.onDeleteFinish(-1);
                            }
                        }
                    });
        } else {
            // Progress callback for the legacy route; it updates the dialog only once the dialog
            // exists.
            task = new RecycleFileDelete(files, new RecycleFileDelete.RecycleBinProgressListener() {
                @Override
                public void onProgressChange(long cacheTotal, long cacheAlready) {
                    XLog.d("cache = total= " + cacheTotal + "; already= " + cacheAlready);
                    if (progressDialog != null) {
                        // Guards the division. For example, total 200 and already 50 give
                        // 50*100/200 = 25 percent, and a total of 0 gives 0.
                        int percent = cacheTotal == 0 ? 0 : (int) (cacheAlready * 100 / cacheTotal);
                        if (files.size() >= 1) {
                            // The long difference (150 in the example) is cast to int for the
                            // remaining label.
                            setProgress((int) (cacheTotal - cacheAlready), percent);
                        } else {
                            setProgress(1, percent);
                        }
                    }
                }
            });

            // The service runs the task and finishes through one of the two callbacks below; the
            // file count is passed along with the task.
            App.getInstance().getRecycleBinService().deleteFiles(task, files.size(), new IRecycleBin.RecycleBinListener<Integer>() {
                @Override
                public void onGetSuccess(Integer integer) {
                    if (dialog_loading != null) {
                        dialog_loading.dismiss();
                    }
                    if (progressDialog != null) {
                        progressDialog.doDismiss();
                    }
                    // Unlike the V2 route, no stop flag is involved here, because completion comes
                    // from a single callback rather than a polling stream.
                    ToastUtil.showSuccessToast(mContext, "删除成功");
                    setProgress(0, 100);
                    if (mListener != null) {
                        mListener.onDeleteFinish(0);
                    }
                }

                @Override
                public void onGetFailed(int errorCode) {
                    if (dialog_loading != null) {
                        dialog_loading.dismiss();
                    }
                    if (progressDialog != null) {
                        progressDialog.doDismiss();
                    }
                    ToastUtil.showErrorToast(mContext,
                            ErrorMessageExchange.getErrorMessage(mContext, errorCode));
                    if (mListener != null) {
                        mListener.onDeleteFinish(-1);
                    }
                }
            });
        }
    }

    /**
     * size is shown as the remaining count and progress is used as the percent (0 to 100) for both
     * the bar and its label.
     */
    public void setProgress(int size, int progress) {
        mTvLeftSize.setText("剩余 ：" + size);
        mPbSpeed.setProgress(progress);
        mTvRate.setText(progress + "%");
    }


    /**
     * Receives 0 on success and -1 on any failure; the cancel buttons do not call it themselves.
     */
    public interface OnDeleteFinishListener {
        void onDeleteFinish(int errorCode);
    }
}
