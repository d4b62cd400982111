/*
 * Turns cloud files picked in the picture-group view into DMTask download rows. On an io thread it
 * builds one task per file, saves them all in one batch, and then calls onAddTaskSuccess on the
 * main thread. Each task points from the file's cloud path to the local download directory, and is
 * either queued to wait or paused as Wi-Fi only. The chain is bound to the fragment's lifecycle,
 * so the subscription ends with the fragment.
 */
package com.elnolix.cloud.present;

import android.content.Context;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.model.DMTask;
import com.elnolix.cloud.ui.fragment.GroupPictureFragment;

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

public class GroupPicturePresent extends SPresent<GroupPictureFragment> {

    public void addTask(Context context, List<DMFile> list, boolean isImmediately) {
        Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            XLog.p("task start :" + new Date(System.currentTimeMillis()));

            List<DMTask> tasks = new ArrayList<>();
            for (DMFile file : list) {
                DMFile mainFile = new DMFile();
                mainFile.mPath = FileOperationHelper.getInstance().getDownloadPath();
                // 0 = public bucket, 1 = private
                int mainFileType = file.mBucketId == App.getInstance().getPublicUid() ? 0 : 1;
                int isFolder = file.isDir ? 1 : 0;
                ArrayList<DMSubTask> subTaskList = new ArrayList<>();
                // For a folder, the sub-files are walked only to log each source path and its
                // computed target; subTaskList reaches the task still empty.
                if (isFolder == 1) {
                    List<DMFile> subFiles = FileOperationHelper.getInstance().getAllSubFiles(file);
                    for (DMFile subFile : subFiles) {
                        // Example: download path /sdcard/Download with folder Photos at
                        // /cloud/Photos, and a sub-file under /cloud/Photos/Trips, gives
                        // /sdcard/Download/Photos//Trips, because the stripped remainder keeps its
                        // leading slash.
                        String desPath = mainFile.mPath + File.separator + file.mName + File.separator + subFile.getParent().replace(file.mPath, "");
                        XLog.p("srcFile:" + subFile.mPath);
                        XLog.p("desFile:" + desPath);
                    }
                }
                // The constructor already sets the wait status; the branch below decides the final
                // status and, when the add is deferred, sets the WIFI_ONLY error code.
                DMTask task = new DMTask(DMTask.TASK_DOWNLOAD, isFolder, mainFileType, DMTask.DMTask_Status_Wait, 0, 0, file.mSize, System.currentTimeMillis(), file.mPath, mainFile.mPath, subTaskList);
                if (isImmediately) {
                    task.setTaskStatus(DMTask.DMTask_Status_Wait);
                } else {
                    task.setTaskStatus(DMTask.DMTask_Status_Pause);
                    task.setTaskErrorCode(DMTask.DMTask_CODE_WIFI_ONLY);
                }
                tasks.add(task);
            }
            // All tasks are written in one batch after the loop, not saved one at a time.
            DataSupport.saveAll(tasks);
            subscriber.onNext(true);
            subscriber.onCompleted();
        }).compose(getV().bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            XLog.p("task end :" + new Date(System.currentTimeMillis()));
            getV().onAddTaskSuccess();
        }, throwable -> XLog.p("task save error :" + throwable));
    }

}
