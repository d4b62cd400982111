/*
 * Turns files selected in the month album into download tasks, stores them with LitePal on the io
 * scheduler, then tells the view on the main thread. Each file becomes one DMTask aimed at the
 * helper's download path, and its status depends on the Wi-Fi switch passed in. A failure anywhere
 * in the batch is only logged, so in that case the view gets no callback.
 */
package com.elnolix.cloud.present;

import android.content.Context;

import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.model.DMTask;
import com.elnolix.cloud.ui.fragment.AlbumMonthFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.mvp.SPresent;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlbumMonthPresent extends SPresent<AlbumMonthFragment> {

    public void addTask(Context context, final List<DMFile> files, final boolean wifiSwitch){
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                XLog.d("task start :" + new Date(System.currentTimeMillis()));

                List<DMTask> dmTaskList = new ArrayList<DMTask>();

                for (DMFile file : files) {
                    DMFile parentFile = new DMFile();
                    parentFile.mPath = FileOperationHelper.getInstance().getDownloadPath();
                    // Category 0 marks files whose bucket id equals the app's public uid, and 1
                    // marks any other bucket.
                    int taskCategory = file.mBucketId == App.getInstance().getPublicUid() ? 0 : 1;
                    int fileType = file.isDir ? 1 : 0;
                    ArrayList<DMSubTask> dmSubTaskList = new ArrayList<>();

                    // For folders, each nested file's parent path has the folder path removed, so
                    // parent /a/b/c under folder /a gives /b/c. The destination is then built from
                    // the download path, the folder name and that remainder, and both paths are
                    // only logged here.
                    if (fileType == 1) {
                        List<DMFile> dmFileList = FileOperationHelper.getInstance().getAllSubFiles(file);
                        for (DMFile dmFile : dmFileList) {
                            String parentDir = dmFile.getParent().replace(file.mPath, "");
                            String desDir = parentFile.mPath + File.separator + file.mName + File.separator + parentDir;

                            XLog.d("srcFile:" + dmFile.mPath);
                            XLog.d("desFile:" + desDir);
                        }
                    }

                    DMTask dmTask = new DMTask(DMTask.TASK_DOWNLOAD, fileType, taskCategory, DMTask.DMTask_Status_Wait, 0, 0,
                            file.mSize,
                            System.currentTimeMillis(),
                            file.mPath,
                            parentFile.mPath, dmSubTaskList);
                    // With the switch on, the task stays waiting. Otherwise it is stored as paused
                    // and carries the Wi-Fi-only error code.
                    if (wifiSwitch) {
                        dmTask.setTaskStatus(DMTask.DMTask_Status_Wait);
                    } else {
                        dmTask.setTaskStatus(DMTask.DMTask_Status_Pause);
                        dmTask.setTaskErrorCode(DMTask.DMTask_CODE_WIFI_ONLY);
                    }
                    dmTaskList.add(dmTask);
                }

                // All tasks are saved in one call after the loop, so the view is notified once per
                // batch rather than once per file.
                DataSupport.saveAll(dmTaskList);

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        })
                .compose(getV().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        getV().onAddTaskSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        XLog.e("add task failed", throwable);
                    }
                });

    }
}
