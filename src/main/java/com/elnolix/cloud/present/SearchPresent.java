/*
 * Saves download tasks for files picked from search results. On an io thread each file becomes a
 * DMTask, and a folder also gets one DMSubTask per sub-file linked to that task. The fragment's
 * onAddTaskSuccess runs on the main thread once all are written. A file from the public bucket
 * gets file type 0 and any other gets 1, and its sub-tasks share that type. Each task is saved on
 * its own before its sub-tasks, and a failure anywhere is only logged.
 */
package com.elnolix.cloud.present;

import android.content.Context;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.model.DMTask;
import com.elnolix.cloud.ui.fragment.SearchFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.log.XLog;
import me.yokeyword.fragmentation.mvp.SPresent;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchPresent extends SPresent<SearchFragment> {

    public void addTask(Context context, List<DMFile> list, boolean isImmediately) {
        Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            XLog.p("task save start :" + new Date(System.currentTimeMillis()));
            XLog.p("task size :" + list.size());
            List<DMTask> tasks = new ArrayList<>();
            for (DMFile file : list) {
                DMFile mainFile = new DMFile();
                mainFile.mPath = FileOperationHelper.getInstance().getDownloadPath();
                // 0 = public bucket, 1 = private
                int mainFileType = file.mBucketId == App.getInstance().getPublicUid() ? 0 : 1;
                int isFolder = file.isDir ? 1 : 0;
                ArrayList<DMSubTask> subTaskList = new ArrayList<>();
                // The constructor sets the wait status; the branch below fixes the final status
                // and error code, which the sub-tasks then copy.
                DMTask task = new DMTask(DMTask.TASK_DOWNLOAD, isFolder, mainFileType, DMTask.DMTask_Status_Wait,0, 0, file.mSize, System.currentTimeMillis(), file.mPath, mainFile.mPath,subTaskList);
                if (isImmediately){
                    task.setTaskStatus(DMTask.DMTask_Status_Wait);
                }else {
                    task.setTaskStatus(DMTask.DMTask_Status_Pause);
                    task.setTaskErrorCode(DMTask.DMTask_CODE_WIFI_ONLY);
                }
                // Saving first gives the task the row that its sub-tasks point to through
                // setDmTask.
                task.save();
                tasks.add(task);
                if (isFolder == 1) {
                    List<DMFile> subFiles = FileOperationHelper.getInstance().getAllSubFiles(file);
                    for (DMFile subFile : subFiles) {
                        // Example: download path /sdcard/Download with folder Photos at
                        // /cloud/Photos and a sub-file under /cloud/Photos/Trips gives
                        // /sdcard/Download/Photos//Trips; the doubled slash is kept here.
                        String desPath = mainFile.mPath + File.separator + file.mName + File.separator + subFile.getParent().replace(file.mPath, "");
                        XLog.p("srcFile:" + subFile.mPath);
                        XLog.p("desFile:" + desPath);
                        DMSubTask subTask = new DMSubTask(DMTask.TASK_DOWNLOAD, mainFileType, task.getTaskStatus(), task.getTaskErrorCode(), 0, subFile.mSize, System.currentTimeMillis(), subFile.mPath, desPath);
                        subTask.setDmTask(task);
                        subTaskList.add(subTask);
                    }
                }
                // Runs for every file, folder or not; only a folder adds entries to subTaskList.
                DataSupport.saveAll(subTaskList);
            }
            subscriber.onNext(true);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).compose(getV().bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            getV().onAddTaskSuccess();
        }, throwable -> XLog.p("task save error :" + throwable));

    }

}
