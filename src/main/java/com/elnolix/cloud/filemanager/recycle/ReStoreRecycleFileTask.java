/*
 * Restores a list of recycle-bin entries once the user confirms, showing a progress dialog while
 * the work runs. The restore takes one of two routes: when the device supports the v2 network API
 * it sends the entry paths and then polls the task's progress every second. Otherwise it hands the
 * entries to a RecycleFileRestore task and receives progress callbacks. Both routes update the
 * same dialog views through setProgress and end by calling the listener once with 0 for success or
 * -1 for failure. A shared stop flag lets the cancel button, the poller and the result handler
 * agree that the run is over.
 */
package com.elnolix.cloud.filemanager.recycle;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IRecycleBin;
import com.zenribex.dmcsdk.model.RecycleFileInfo;
import com.zenribex.dmcsdk.model.RecycleFileRestore;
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

public class ReStoreRecycleFileTask {


    /**
     * Cast to AppCompatActivity by both dialogs, so this must be an activity context or the casts
     * throw.
     */
    private Context mContext;

    /**
     * In the v2 route only the paths of these entries are sent; otherwise the whole list goes to
     * the task. Its size picks how the remaining count is shown.
     */
    private List<RecycleFileInfo> files;

    private ProgressLoadingDialog dialog_loading;

    /**
     * Called on every success and failure outcome below, with 0 for success and -1 for failure.
     */
    private OnRestoreFinishListener mListener;

    /**
     * Assigned only in the non-v2 route. The cancel button passes whatever this holds to
     * cancelTask, which is null for an instance that has not taken that route.
     */
    private RecycleFileRestore task;

    private CustomDialog progressDialog;

    /**
     * These three views are assigned only inside the progress dialog's onBind, and setProgress
     * uses them without null checks.
     */
    private TextView mTvLeftSize;
    private ProgressBar mPbSpeed;
    private TextView mTvRate;

    /**
     * Only stores the arguments; nothing is shown or sent until execute is called.
     */
    public ReStoreRecycleFileTask(Context mContext, List<RecycleFileInfo> fileInfos) {
        this.files = fileInfos;
        this.mContext = mContext;
    }

    /**
     * Shows the confirmation dialog and returns this so it can be chained. The restore starts only
     * from the confirm button.
     */
    public ReStoreRecycleFileTask execute(OnRestoreFinishListener listener) {
        mListener = listener;

        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                ((TextView) v.findViewById(R.id.tv_title)).setText("是否还原");
                ((TextView) v.findViewById(R.id.tv_warn_tip)).
                        setText(R.string.DM_Me_RecycleBin_Tips_Restore);

                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v1 -> dialog.doDismiss());
                ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setText("还原");
                // The restore is started first, then the confirmation is dismissed, so the
                // progress dialog opens over it.
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v1 -> {
                    doRestore();
                    dialog.doDismiss();
                });

            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
        return this;
    }

    private void doRestore() {
        // A one-element array is used because the anonymous classes and lambdas below can only
        // capture effectively final locals, yet they must change this flag.
        final boolean[] isStop = {false};
        progressDialog = CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_progress, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                mTvLeftSize = v.findViewById(R.id.tv_left_size);
                mPbSpeed = v.findViewById(R.id.pb_task_speed);
                mTvRate = v.findViewById(R.id.tv_progress_rate);
                mTvLeftSize.setText("剩余：" + "正在扫描...");

                ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the flag ends the polling at its next tick through takeWhile and
                        // makes the subscriber drop any progress item that arrives later.
                        isStop[0] = true;
                        App.getInstance().getStorageService().cancelTask(task);
                        dialog.doDismiss();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            List<String> list = new ArrayList<>();
            for (RecycleFileInfo info : files) {
                list.add(info.getPath());
            }
            // The result is either replaced by a polling stream or passed on unchanged, so the
            // subscriber receives two kinds of object.
            HttpServiceApi.getInstance().getFileManagerModule().getRecycleBin().
                    restoreRecycleFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(), list)
                    .flatMap(new Func1<RecycleTaskResponse, Observable<?>>() {
                        @Override
                        public Observable<?> call(final RecycleTaskResponse recycleTaskResponse) {
                            // Error code 0 means the task was created, and its task id is then
                            // polled. Any other code returns the response itself, which the
                            // subscriber treats as a failure.
                            if (recycleTaskResponse.getErrorCode() == 0) {
                                // interval emits 0, 1, 2, and so on, one second apart, starting
                                // after the first second. Each tick issues one queryProgress call
                                // until the stop flag is set.
                                return Observable.interval(1, TimeUnit.SECONDS).takeWhile(new Func1<Long, Boolean>() {
                                    @Override
                                    public Boolean call(Long aLong) {
                                        return !isStop[0];
                                    }
                                }).flatMap(new Func1<Long, Observable<ProgressResponse>>() {
                                    @Override
                                    public Observable<ProgressResponse> call(Long aLong) {
                                        return HttpServiceApi.getInstance().getFileManagerModule().
                                                getFileAdvance().queryProgress(
                                                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                                recycleTaskResponse.getData().getTaskId());
                                    }
                                });

                            }
                            return Observable.just(recycleTaskResponse);
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object obj) {
                            // Items are told apart by type: ProgressResponse comes from polling,
                            // while RecycleTaskResponse means the restore request was rejected.
                            if (obj instanceof ProgressResponse) {
                                // Responses already in flight when the run stopped are ignored
                                // here.
                                if (isStop[0])
                                    return;
                                ProgressResponse progressResponse = (ProgressResponse) obj;
                                if (progressResponse.getErrorCode() == 0) {
                                    // Status 2 or 3 is handled as completion: polling stops, the
                                    // dialog closes, a success toast shows and the listener gets
                                    // 0.
                                    if (progressResponse.getData().getStatus() == 2 ||
                                            progressResponse.getData().getStatus() == 3) {
                                        isStop[0] = true;
                                        if (dialog_loading != null)
                                            dialog_loading.dismiss();
                                        if (progressDialog != null)
                                            progressDialog.doDismiss();

                                        ToastUtil.showSuccessToast(mContext, "已还原到原路径," +
                                                "若原路径不存在请到根路径查看");
                                        // This runs after the dialog is dismissed, so it only sets
                                        // the bound views to 0 remaining and 100 percent.
                                        setProgress(0, 100);

                                        if (mListener != null)
                                            mListener.onRestoreFinish(0);

                                    } else if (progressResponse.getData().getStatus() == 1 ||
                                            progressResponse.getData().getStatus() == 0) {
                                        XLog.d("cache = total= " + progressResponse.getData().getTotal() +
                                                "; already= " + progressResponse.getData().getCur());
                                        if (progressDialog != null) {
                                            // Integer percent, with the multiplication done before
                                            // the division. For cur 30 and total 120 it gives 3000
                                            // / 120 = 25. A total of 0 yields 0 instead of
                                            // dividing by zero.
                                            int cache = progressResponse.getData().getTotal() == 0 ? 0 : ((progressResponse.getData().getCur() * 100) /
                                                    progressResponse.getData().getTotal());
                                            if (files.size() >= 1) {
                                                // The remaining count is total minus cur, so 120 and
                                                // 30 show 90.
                                                int leftLength = progressResponse.getData().getTotal() -
                                                        progressResponse.getData().getCur();

                                                setProgress(leftLength, cache);
                                            } else {
                                                setProgress(1, cache);
                                            }
                                        }
                                    }

                                } else {
                                    // A nonzero error code while polling ends the run, and the
                                    // code is turned into a message for the error toast.
                                    isStop[0] = true;
                                    if (dialog_loading != null)
                                        dialog_loading.dismiss();

                                    if (progressDialog != null)
                                        progressDialog.doDismiss();

                                    ToastUtil.showErrorToast(mContext,
                                            ErrorMessageExchange.getErrorMessage(mContext, progressResponse.getErrorCode()));

                                    if (mListener != null)
                                        mListener.onRestoreFinish(-1);

                                }
                            } else if (obj instanceof RecycleTaskResponse) {
                                // The restore request itself failed, so no polling was started.
                                isStop[0] = true;
                                RecycleTaskResponse recycleTaskResponse = (RecycleTaskResponse) obj;
                                if (dialog_loading != null)
                                    dialog_loading.dismiss();
                                if (progressDialog != null)
                                    progressDialog.doDismiss();

                                ToastUtil.showErrorToast(mContext,
                                        ErrorMessageExchange.getErrorMessage(mContext, recycleTaskResponse.getErrorCode()));

                                if (mListener != null)
                                    mListener.onRestoreFinish(-1);
                            }


                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any exception from the request or a poll ends the stream. No further
                            // ticks happen, the dialogs close and the listener gets -1 without a
                            // toast.
                            isStop[0] = true;
                            XLog.e("restore recycle files failed", throwable);
                            if (dialog_loading != null)
                                dialog_loading.dismiss();
                            if (progressDialog != null)
                                progressDialog.doDismiss();

                            if (mListener != null)
                                mListener.onRestoreFinish(-1);
                        }
                    });
        } else {
            // The task is kept in the field so that the cancel button can pass it to cancelTask.
            task = new RecycleFileRestore(files, new RecycleFileRestore.RecycleBinProgressListener() {
                @Override
                public void onProgressChange(long total, long already) {
                    XLog.d("cache = total= " + total +
                            "; already= " + already);
                    if (progressDialog != null) {
                        // Computed in long and then cast. For total 200 and already 50 it gives
                        // 5000 / 200 = 25; a total of 0 gives 0.
                        int cache = total == 0 ? 0 : (int) ((already * 100) / total);
                        if (files.size() >= 1) {
                            int leftLength = (int) (total - already);
                            setProgress(leftLength, cache);
                        } else {
                            setProgress(1, cache);
                        }
                    }
                }
            });

            // The entry count is passed alongside the task. Exactly one of the two callbacks below
            // is expected to close the dialogs and notify the listener.
            App.getInstance().getRecycleBinService().restoreFiles(task, files.size(),
                    new IRecycleBin.RecycleBinListener<Integer>() {
                        @Override
                        public void onGetSuccess(Integer data) {
                            if (dialog_loading != null)
                                dialog_loading.dismiss();
                            if (progressDialog != null)
                                progressDialog.doDismiss();

                            ToastUtil.showSuccessToast(mContext, "已还原到原路径," +
                                    "若原路径不存在请到根路径查看");
                            setProgress(0, 100);

                            if (mListener != null)
                                mListener.onRestoreFinish(0);

                        }

                        @Override
                        public void onGetFailed(int errorCode) {
                            if (dialog_loading != null)
                                dialog_loading.dismiss();

                            if (progressDialog != null)
                                progressDialog.doDismiss();

                            ToastUtil.showErrorToast(mContext,
                                    ErrorMessageExchange.getErrorMessage(mContext, errorCode));

                            if (mListener != null)
                                mListener.onRestoreFinish(-1);

                        }
                    });
        }
    }


    /**
     * Writes the remaining count, the bar position and the percent text. It can only run after the
     * progress dialog has bound its views.
     */
    public void setProgress(int leftLength, int cache) {
        mTvLeftSize.setText("剩余 ：" + leftLength);
        mPbSpeed.setProgress(cache);
        mTvRate.setText(cache + "%");
    }

    /**
     * In this class the flag is 0 after a successful restore and -1 after any failure or error.
     */
    public interface OnRestoreFinishListener {
        void onRestoreFinish(int flag);
    }
}
