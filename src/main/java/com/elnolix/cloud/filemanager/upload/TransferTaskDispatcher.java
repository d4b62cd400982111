/*
 * Sends transfer task requests through HttpServiceApi's transfer task API in two forms. Plain
 * methods return the Observable for the caller to subscribe to, while the async variants subscribe
 * on io, observe on the main thread and, on error code 0, remove the ids from
 * TransferTaskManager's waiting set. addTransferTask splits large lists into sequential batches,
 * and setTaskWait calls the native layer directly.
 */
package com.elnolix.cloud.filemanager.upload;

import android.util.Log;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.AddTaskInfo;
import com.elnolix.network.beans.transfer.TransferTaskResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TransferTaskDispatcher {

    protected Observable<BaseResponse> addTransferTask(int transferType, String parentUuid, List<AddTaskInfo> infoList) {
        // Lists of up to 1000 tasks go in one request, and exactly 1000 takes this single path.
        if (infoList.size() > 1000) {
            // split into batches of 1000 tasks per request
            int nBatch = (infoList.size() - 1) / 1000;
            List<Observable<BaseResponse>> OsbList = new ArrayList<>();
            for (int nLoop = 0; nLoop <= nBatch; nLoop++) {
                int startIndex = nLoop * 1000;
                int endIndex = nLoop == nBatch ? infoList.size() : startIndex + 1000;
                List<AddTaskInfo> tmpList = infoList.subList(startIndex, endIndex);
                OsbList.add(HttpServiceApi.getInstance().getTransferTaskApi().addTask(transferType, parentUuid, tmpList));
            }
            // concat subscribes to the requests in order, so each batch is sent only after the
            // previous one completes, and one response is emitted per batch.
            return Observable.concat(OsbList);
        } else {
            return HttpServiceApi.getInstance().getTransferTaskApi().addTask(
                    transferType,
                    parentUuid,
                    infoList
            );
        }
    }


    protected Observable<TransferTaskResponse> queryTask(int status, int type, int offset, int limit) {
        return HttpServiceApi.getInstance().getTransferTaskApi().getTaskList(
                status, type, offset, limit
        );
    }

    /**
     * Runs the native wait call on io and logs its result code on the main thread; no error
     * handler is given.
     */
    protected void setTaskWait(final int taskID, final int taskType) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int res = DMNativeAPIs.getInstance().nativeSetCloudTaskWait(taskID, taskType);
                subscriber.onNext(res);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                Log.d("TRANS_TEST setTaskWait", "start id : " + taskID + " code : " + integer);
            }
        });

    }


    /**
     * 开始执行等待列表中的上传或下载任务
     */
    protected void asyncStartTask(Integer taskID) {
        List<Integer> ids = new ArrayList<>();
        ids.add(taskID);
        asyncStartTaskList(ids);
    }

    protected void asyncStartTaskList(final List<Integer> ids) {
        HttpServiceApi.getInstance().getTransferTaskApi().startTask(ids).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse baseResponse) {
                // Only a response with error code 0 removes the ids from the waiting set; a failed
                // request is only printed.
                if (baseResponse.getErrorCode() == 0) {
                    for (Integer taskID : ids) {
                        TransferTaskManager.removeWaittingTask(taskID);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }

    /**
     * The caller subscribes and handles any TransferTaskManager state itself.
     */
    protected Observable<BaseResponse> startTaskList(final List<Integer> ids) {
        return HttpServiceApi.getInstance().getTransferTaskApi().startTask(ids);

    }


    /**
     * 暂停执行上传或下载任务
     */
    protected void asyncPauseTask(Integer taskID) {
        List<Integer> ids = new ArrayList<>();
        ids.add(taskID);
        asyncPauseTask(ids);
    }

    protected void asyncPauseTask(final List<Integer> ids) {
        HttpServiceApi.getInstance().getTransferTaskApi().stopTask(ids).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse baseResponse) {
                // On error code 0 all paused ids are removed from the waiting set in one call.
                if (baseResponse.getErrorCode() == 0) {
                    TransferTaskManager.removeWaittingTaskList(ids);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    protected Observable<BaseResponse> pauseTask(final List<Integer> ids) {
        return HttpServiceApi.getInstance().getTransferTaskApi().stopTask(ids);
    }

    /**
     * Sends the delete request and changes no local task state.
     */
    protected Observable<BaseResponse> deleteTask(final List<Integer> ids) {
        return HttpServiceApi.getInstance().getTransferTaskApi().deleteTask(ids);
    }
}
