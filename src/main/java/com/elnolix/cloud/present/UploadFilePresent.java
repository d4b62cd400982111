/*
 * Turns a selection of files and folders into upload tasks for the chosen target directory and
 * reports success or failure to UploadFileFragment. The chain builds one AddTaskInfo per selected
 * entry, with 1 marking a folder and 0 a file, sends the whole list in one
 * TransferManager.addTransferTask call, and collects the error code of each response into a list.
 * The list is judged on the main thread.
 */
package com.elnolix.cloud.present;

import android.util.Log;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.ui.fragment.UploadFileFragment;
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

public class UploadFilePresent extends SPresent<UploadFileFragment> {

    /**
     * codeList and selectedFileDir are dereferenced without checks; building the list and the
     * request both run on the io scheduler, since subscribeOn applies from Observable.create.
     */
    public void addTask(final List<DMFile> codeList, final DMFile selectedFileDir) {
        Observable.create(new Observable.OnSubscribe<List<AddTaskInfo>>() {
            @Override
            public void call(Subscriber<? super List<AddTaskInfo>> subscriber) {
                List<AddTaskInfo> addTaskInfos = new ArrayList<>();
                for (DMFile dmFile : codeList) {
                    AddTaskInfo addTaskInfo = new AddTaskInfo(dmFile.mPath, dmFile.isDir ? 1 : 0);
                    addTaskInfos.add(addTaskInfo);
                }
                subscriber.onNext(addTaskInfos);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<AddTaskInfo>, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(List<AddTaskInfo> taskInfos) {
                        return TransferManager.addTransferTask(TransferManager.StatusParam.TYPE_UPLOAD, selectedFileDir.getPath(), taskInfos);
                    }
                }).collect(new Func0<ArrayList<Integer>>() {
                    @Override
                    public ArrayList<Integer> call() {
                        return new ArrayList<>();
                    }
                },
                new Action2<ArrayList<Integer>, BaseResponse>() {
                    @Override
                    public void call(ArrayList<Integer> addTaskRes, BaseResponse baseResponse) {
                        addTaskRes.add(baseResponse.getErrorCode());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Integer>>() {
                    @Override
                    public void call(ArrayList<Integer> addTaskRes) {
                        Log.d("UPLOAD_LOG", " RES SIZE : " + addTaskRes.size());
                        // Only the last code decides the outcome: [0] or [5, 0] count as success,
                        // [0, 5] as failure.
                        if (addTaskRes.get(addTaskRes.size() - 1) == 0) {
                            getV().onAddTaskSuccess();
                        } else {
                            getV().onAddTaskFailed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from building the list or from the add request are reported to
                        // the view as a failed add.
                        Log.e("UPLOAD_LOG", "add task error", throwable);
                        getV().onAddTaskFailed();
                    }
                });
    }
}
