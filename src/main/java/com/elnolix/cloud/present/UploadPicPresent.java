/*
 * Submits selected picture files as upload tasks into a destination folder and reports the outcome
 * to the picture upload fragment. addTask maps each DMFile to an AddTaskInfo (1 for a directory, 0
 * for a file) on an IO thread, sends the whole list through TransferManager in one flatMap, and
 * collects every response's error code. On the main thread the view gets onAddTaskSuccess only
 * when the last collected code is 0, and onAddTaskFailed otherwise or on any error.
 */
package com.elnolix.cloud.present;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.ui.fragment.UploadPictureFragment;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.AddTaskInfo;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadPicPresent extends SPresent<UploadPictureFragment> {
    public void addTask(final List<DMFile> files, final DMFile des) {
        Observable.create(new Observable.OnSubscribe<List<AddTaskInfo>>() {
            @Override
            public void call(Subscriber<? super List<AddTaskInfo>> subscriber) {
                List<AddTaskInfo> infoList = new ArrayList<>();

                for (DMFile file : files) {
                    infoList.add(new AddTaskInfo(file.mPath, file.isDir ? 1 : 0));
                }
                subscriber.onNext(infoList);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<AddTaskInfo>, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(List<AddTaskInfo> addTaskInfos) {
                // des supplies only the destination path; each file is identified by its mPath and
                // its directory flag.
                return TransferManager.addTransferTask(TransferManager.StatusParam.TYPE_UPLOAD, des.getPath(), addTaskInfos);
            }
        }).collect(new Func0<ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> call() {
                return new ArrayList<>();
            }
        }, new Action2<ArrayList<Integer>, BaseResponse>() {
            @Override
            public void call(ArrayList<Integer> list, BaseResponse baseResponse) {
                list.add(baseResponse.getErrorCode());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Integer>>() {
                    @Override
                    public void call(ArrayList<Integer> errCodes) {
                        // Earlier codes are ignored, so [2, 0] counts as success and [0, 2] counts
                        // as failure.
                        if (errCodes.get(errCodes.size() - 1) == 0) {
                            getV().onAddTaskSuccess();
                        } else {
                            getV().onAddTaskFailed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The throwable is not logged here; the view only learns that the add
                        // failed.
                        getV().onAddTaskFailed();
                    }
                });
    }
}
