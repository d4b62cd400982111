/*
 * Main-screen presenter that writes download tasks to the LitePal database and pauses all transfer
 * work. addTask builds one DMTask per selected file on an io thread, plus one DMSubTask per
 * sub-file of a folder, each linked to its parent. It then records DOWNLOAD as the transmission
 * type in the default shared preferences. pauseAllTasks clears the backup manager, posts cancel
 * events for backup, download and upload, marks matching tasks paused in the database, and then
 * posts a refresh event. The private auto-backup helper reuses a task row found by type and file
 * type or creates a TASK_BACKUP task, then decides whether it stays waiting or is marked finished.
 */
package com.elnolix.cloud.present;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.TaskCancelCurrentEvent;
import com.elnolix.cloud.event.TaskRefreshEvent;
import com.elnolix.cloud.filemanager.BackupTaskManager;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.model.DMTask;
import com.elnolix.cloud.ui.fragment.MainFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;
import me.yokeyword.fragmentation.mvp.SPresent;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresent extends SPresent<MainFragment> {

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
                // Status and error code are settled before saving, because each sub-task built
                // below copies them from this parent.
                DMTask task = new DMTask(DMTask.TASK_DOWNLOAD, isFolder, mainFileType, DMTask.DMTask_Status_Wait, 0, 0, file.mSize, System.currentTimeMillis(), file.mPath, mainFile.mPath, subTaskList);
                if (isImmediately) {
                    task.setTaskStatus(DMTask.DMTask_Status_Wait);
                } else {
                    task.setTaskStatus(DMTask.DMTask_Status_Pause);
                    task.setTaskErrorCode(DMTask.DMTask_CODE_WIFI_ONLY);
                }
                // The task is saved before its sub-tasks are built, so the parent row exists when
                // they are linked to it and saved.
                task.save();
                if (isFolder == 1) {
                    List<DMFile> subFiles = FileOperationHelper.getInstance().getAllSubFiles(file);
                    for (DMFile subFile : subFiles) {
                        // With download path /sdcard/Download, folder Photos at /cloud/Photos and
                        // a sub-file under /cloud/Photos/Trips, this yields
                        // /sdcard/Download/Photos//Trips.
                        String desPath = mainFile.mPath + File.separator + file.mName + File.separator + subFile.getParent().replace(file.mPath, "");
                        // Collapses each doubled slash left by the join, turning the example into
                        // /sdcard/Download/Photos/Trips; on Android File.separator is a slash, so
                        // this matches the join above.
                        String temp = desPath.replace("//", "/");
                        DMSubTask subTask = new DMSubTask(DMTask.TASK_DOWNLOAD, mainFileType, task.getTaskStatus(), task.getTaskErrorCode(), 0, subFile.mSize, System.currentTimeMillis(), subFile.mPath, temp);
                        subTask.setDmTask(task);
                        subTaskList.add(subTask);
                    }

                    // A folder's sub-tasks are saved in one batch; a plain file saves only its
                    // parent task.
                    DataSupport.saveAll(subTaskList);
                }
                tasks.add(task);
            }
            XLog.p("task save end :" + new Date(System.currentTimeMillis()));
            subscriber.onNext(true);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).compose(getV().bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            XLog.p("task end :" + new Date(System.currentTimeMillis()));
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TRANSMISSION_TYPE", "DOWNLOAD").apply();

        }, throwable -> XLog.p("task save error :" + throwable));

    }

    public void checkAutoBackup(Context context) {
    }

    private synchronized List<DMSubTask> getAutoBackupFiles(DMTask dmTask) {
        return null;
    }

    public void pauseAllTasks() {
        XLog.d("pauseAllTasks", "pausetask");
        //停止自动备份
        BackupTaskManager.getInstance().clear();
        //停止文件上传下载
        BusProvider.getBus().post(new TaskCancelCurrentEvent(DMTask.TASK_BACKUP, DMTask.DMTask_CODE_NET_CHANGE));
        BusProvider.getBus().post(new TaskCancelCurrentEvent(DMTask.TASK_DOWNLOAD, DMTask.DMTask_CODE_NET_CHANGE));
        BusProvider.getBus().post(new TaskCancelCurrentEvent(DMTask.TASK_UPLOAD, DMTask.DMTask_CODE_NET_CHANGE));
        //标记任务为暂停
        Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            // Selects tasks whose status is 2 or 0 and marks each one paused with NET_CHANGE, the
            // same code the cancel events above carry.
            List<DMTask> list = FileOperationHelper.getInstance().getTasksBySql("select * from DMTask where taskstatus in (?,?)","2","0");
            if (null != list && list.size() > 0) {
                for (DMTask task : list) {
                    task.setTaskStatus(DMTask.DMTask_Status_Pause);
                    task.setTaskErrorCode(DMTask.DMTask_CODE_NET_CHANGE);
                    task.update(task.getId());
                }
            }
            subscriber.onNext(true);
            subscriber.onCompleted();
        }).compose(getV().bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            //刷新UI
            BusProvider.getBus().post(new TaskRefreshEvent());
        });
    }

    private void addAutoBackupTask() {

        // Only the first task with tasktype 2 and taskfiletype 1 is reused; any other matches are
        // ignored.
        List<DMTask> list = DataSupport.where("tasktype = ? and taskfiletype = ?", "2", "1").find(DMTask.class, true);
        List<DMSubTask> subTasks = null;
        List<DMSubTask> backupTasks = null;
        DMTask dmTask;
        if (null != list && list.size() > 0) {
            XLog.p("FileBackupTask auto 11");
            dmTask = list.get(0);
            subTasks = dmTask.getSubFiles();
            XLog.p("FileBackupTask auto 11:" + subTasks.size());

            if (null != subTasks) {
                // Deletes every sub-task row of this task except those with status 3, before new
                // backup entries are added.
                DataSupport.deleteAll(DMSubTask.class, "taskstatus != ? and dmtask_id = ?", "3", dmTask.getId() + "");
            }
            backupTasks = getAutoBackupFiles(dmTask);
            XLog.p("FileBackupTask auto subTasks:" + backupTasks.size());
            if (null != backupTasks && backupTasks.size() > 0) {
                XLog.p("FileBackupTask auto id:" + dmTask.getId());
                XLog.p("FileBackupTask auto sub:" + backupTasks.size());

                subTasks.addAll(backupTasks);
                // The task is reloaded with its associations eagerly before the combined sub-task
                // list is attached and its row updated.
                dmTask = DataSupport.find(DMTask.class, dmTask.getId(), true);
                dmTask.setSubFiles(subTasks);

                dmTask.update(dmTask.getId());
            }

        } else {
            XLog.p("FileBackupTask auto 22");
            // A new backup task is created as a folder task with file type 0, zero size and a
            // localized name from resources, and saved at once so it gets an id.
            dmTask = new DMTask(DMTask.TASK_BACKUP, 1, 0, DMTask.DMTask_Status_Wait, 0, 0, 0L, System.currentTimeMillis(), App.getInstance().getString(R.string.DM_Backup_Select_Auto), "", new ArrayList<DMSubTask>());
            dmTask.save();

            backupTasks = getAutoBackupFiles(dmTask);

        }
        // The task stays waiting only if it was already waiting and there are files to back up;
        // otherwise it is saved as finished with the SUCCESS code.
        if (dmTask.getTaskStatus() == DMTask.DMTask_Status_Wait && null != backupTasks && backupTasks.size() > 0) {
            XLog.p("add auto tasks ");
        } else {
            dmTask.setTaskStatus(DMTask.DMTask_Status_Success);
            dmTask.setTaskErrorCode(DMTask.DMTask_CODE_SUCCESS);
            dmTask.save();
            XLog.p("not add auto tasks ");
        }

    }
}
