/*
 * Empties the recycle bin on the connected device after the user confirms, showing a progress
 * dialog and reporting 0 for success or -1 for failure to an OnDeleteFinishListener. execute shows
 * a confirmation dialog whose confirm button runs doDelete. When the device supports network API
 * v2, doDelete starts the clear through an HTTP call and then polls its progress once per second
 * until a finished or error status arrives. Otherwise it hands the RecycleFileDelete task to the
 * SDK's recycle bin service and waits for its callback. Both paths update the same three progress
 * views through setProgress.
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

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClearRecycleFileTask {
    private Context mContext;
    private OnDeleteFinishListener mListener;
    /**
     * Shared by the SDK clear call, its progress listener and the dialog's cancel button, which
     * cancels it through the storage service.
     */
    private RecycleFileDelete task;
    private ProgressLoadingDialog dialog_loading;
    private CustomDialog progressDialog;
    /**
     * Holds the polling chain of the API v2 path so the cancel button can stop it. It stays null
     * on the other path.
     */
    private Subscription mSubscription;
    //进度条
    private TextView mTvLeftSize;
    /**
     * mTvLeftSize, this bar and mTvRate are assigned only when the progress dialog binds, and they
     * are null until then.
     */
    private ProgressBar mPbSpeed;
    private TextView mTvRate;


    public ClearRecycleFileTask(Context context) {
        mContext = context;
    }


    /**
     * mContext must be an AppCompatActivity for the dialog casts to work. Returns this so the call
     * can be chained. The deletion starts only when the user taps confirm, and cancel just closes
     * the dialog without calling the listener.
     */
    public ClearRecycleFileTask execute(OnDeleteFinishListener listener) {
        this.mListener = listener;
        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                ((TextView) v.findViewById(R.id.tv_title)).setText(mContext.getText(R.string.DL_Deleted_Clear_Prompt));
                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText(R.string.DL_Deleted_Clear_Prompt_Sub);
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v1 -> {
                    dialog.doDismiss();
                });
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v1 -> {
                    doDelete();
                    dialog.doDismiss();
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);

        return this;
    }


    private void doDelete() {
        task = new RecycleFileDelete(null, new RecycleFileDelete.RecycleBinProgressListener() {
            @Override
            public void onProgressChange(long total, long already) {
                XLog.d("cache = total= " + total + "; already= " + already);
                if (progressDialog != null) {
                    // Percent is computed in long arithmetic before narrowing. For example, total
                    // 400 and already 100 give 100*100/400 = 25 percent with 300 left. A total of
                    // 0 shows 0 percent instead of dividing by zero.
                    int percent = total == 0 ? 0 : (int) ((already * 100) / total);
                    setProgress((int) (total - already), percent);
                }
            }
        });
        // The cancel button cancels the SDK task and unsubscribes the polling chain, so whichever
        // path is running is told to stop. The listener is not called from this button.
        progressDialog = CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_progress, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                mTvLeftSize = v.findViewById(R.id.tv_left_size);
                mPbSpeed = v.findViewById(R.id.pb_task_speed);
                mTvRate = v.findViewById(R.id.tv_progress_rate);
                mTvLeftSize.setText("剩余：正在扫描...");
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.getInstance().getStorageService().cancelTask(task);
                        if (mSubscription != null) mSubscription.unsubscribe();
                        dialog.doDismiss();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            // A one-element array lets the anonymous classes below flip this flag. takeWhile
            // checks it before each poll tick, so polling ends once a final result has been
            // handled.
            boolean[] isStop = {false};
            mSubscription = HttpServiceApi.getInstance().getFileManagerModule().getRecycleBin()
                    .clearRecycle(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .flatMap(new Func1<RecycleTaskResponse, Observable<Object>>() {
                        @Override
                        public Observable<Object> call(RecycleTaskResponse response) {
                            // Only an accepted clear (error code 0) starts polling: an interval
                            // emits every second, and each tick is mapped to a progress query for
                            // the returned task ID. Any other code passes the RecycleTaskResponse
                            // itself downstream, where the subscriber reports it as a failure.
                            if (response.getErrorCode() == 0) {
                                return Observable.interval(1, TimeUnit.SECONDS).takeWhile(new Func1<Long, Boolean>() {
                                    @Override
                                    public Boolean call(Long aLong) {
                                        return !isStop[0];
                                    }
                                }).flatMap(new Func1<Long, Observable<ProgressResponse>>() {
                                    @Override
                                    public Observable<ProgressResponse> call(Long aLong) {
                                        return HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().queryProgress(
                                                DMCSDK.getInstance().getCloudUserInfo().getAk(),DMCSDK.getInstance().getConnectingDevice().getUuid(),response.getData().getTaskId());
                                    }
                                });
                            }else  return Observable.just(response);

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        // Network calls run on the io scheduler and this callback runs on the main
                        // thread, so it can touch dialogs and views directly.
                        @Override
                        public void call(Object object) {
                            if(object instanceof ProgressResponse){
                                // A progress query already in flight can still deliver after a
                                // final status was handled, and this check drops it.
                                if (isStop[0]) return;
                                ProgressResponse response = (ProgressResponse) object;
                                if (response.getErrorCode() == 0) {
                                    // Status 2 or 3 ends the task as a success, and 0 or 1 only
                                    // updates the bar. Any other status is ignored while polling
                                    // continues.
                                    if (response.getData().getStatus() == 2 || response.getData().getStatus() == 3) {
                                        isStop[0] = true;
                                        if (dialog_loading != null) dialog_loading.dismiss();
                                        if (progressDialog != null) progressDialog.doDismiss();
                                        ToastUtil.showSuccessToast(mContext, "删除成功");
                                        setProgress(0, 100);
                                        if (mListener != null) mListener.onDeleteFinish(0);
                                    } else if (response.getData().getStatus() == 1||response.getData().getStatus() == 0) {
                                        if(progressDialog!=null){
                                            // Same formula in int arithmetic: total 200 and cur 50
                                            // give 25 percent with 150 left, and a total of 0
                                            // shows 0 percent.
                                            int percent = response.getData().getTotal() == 0 ? 0 : (response.getData().getCur()* 100) / response.getData().getTotal();
                                            int leftSize = response.getData().getTotal() - response.getData().getCur();
                                            setProgress(leftSize, percent);
                                        }
                                    }
                                }else{
                                    // A non-zero error code on a progress reply stops polling and
                                    // reports failure with the mapped error message.
                                    isStop[0] = true;
                                    if (dialog_loading != null) dialog_loading.dismiss();
                                    if (progressDialog != null) progressDialog.doDismiss();
                                    ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, response.getErrorCode()));
                                    if (mListener != null) mListener.onDeleteFinish(-1);
                                }
                            }

                            // Reached only when the clear request itself was refused, so it is
                            // always reported as a failure.
                            if(object instanceof RecycleTaskResponse){
                                RecycleTaskResponse response1 = (RecycleTaskResponse) object;
                                if (dialog_loading != null) dialog_loading.dismiss();
                                if (progressDialog != null) progressDialog.doDismiss();
                                ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, response1.getErrorCode()));
                                if (mListener != null) mListener.onDeleteFinish(-1);
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Any error in the request or the polling chain ends the whole
                        // subscription, so the task is reported as failed here.
                        @Override
                        public void call(Throwable throwable) {
                            if (dialog_loading != null) dialog_loading.dismiss();
                            if (progressDialog != null)  progressDialog.doDismiss();
                            ToastUtil.showErrorToast(mContext, "清空失败，请重试");
                            if (mListener != null) mListener.onDeleteFinish(-1);
                        }
                    });
        } else {
            // Without API v2, the SDK does the clear itself and reports progress through the
            // RecycleFileDelete listener set above.
            App.getInstance().getRecycleBinService().clear(task, new IRecycleBin.RecycleBinListener<Integer>() {
                @Override
                public void onGetSuccess(Integer integer) {
                    if (dialog_loading != null) dialog_loading.dismiss();
                    if (progressDialog != null) progressDialog.doDismiss();
                    ToastUtil.showSuccessToast(mContext, "清空完成");
                    setProgress(0, 100);
                    if (mListener != null) mListener.onDeleteFinish(0);
                }

                @Override
                public void onGetFailed(int i) {
                    if (dialog_loading != null) dialog_loading.dismiss();
                    if (progressDialog != null) progressDialog.doDismiss();
                    ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, i));
                    if (mListener != null) mListener.onDeleteFinish(-1);
                }
            });
        }

    }

    /**
     * Writes the remaining count, bar position and percent label. It relies on the views captured
     * in the progress dialog's bind callback.
     */
    public void setProgress(int leftSize, int percent) {
        mTvLeftSize.setText("剩余 ：" + leftSize);
        mPbSpeed.setProgress(percent);
        mTvRate.setText(percent + "%");
    }

    /**
     * state is 0 when clearing succeeded and -1 on any failure.
     */
    public interface OnDeleteFinishListener {
        void onDeleteFinish(int state);
    }
}
