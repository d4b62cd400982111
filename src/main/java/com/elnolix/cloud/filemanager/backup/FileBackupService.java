/*
 * Runs background backup as an Android service whose state is held entirely in static fields, so
 * it is shared by every instance and survives a restart. startService stores whether an initial
 * pass is wanted and starts the service. Each start command resets the shared TaskCompareData and
 * clears isPause. If the SDK reports a cloud user with a device, the start command then runs
 * checkBackupStatus three seconds later on a background thread. When the stored flag is set,
 * initCheckBackup applies battery, settings and Wi-Fi gates before starting album and the two
 * file-source backups through BackupManager. initAutoThread holds a repeating poll that feeds
 * cloud task states into TransferTaskManager and posts a TaskCountChangeEvent after each cycle.
 */
package com.elnolix.cloud.filemanager.backup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.github.jokar.multilanguages.library.MultiLanguage;
import com.elnolix.cloud.App;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.upload.TransferTaskManager;
import com.elnolix.cloud.model.AlbumBackupPathSetting;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.model.FileBackupPathSetting;
import com.elnolix.cloud.model.PhonePower;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.elnolix.network.beans.backup.BackupTaskResponse;

import java.util.concurrent.TimeUnit;

import longsys.commonlibrary.util.NetWorkUtil;

import me.yokeyword.fragmentation.event.BusProvider;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileBackupService extends Service {

    public static final String TAG = FileBackupService.class.getName();
    /**
     * Set to true at the start of each poll, and back to false only when a response lists a task
     * with status 0 or 1. The takeWhile in both queries ends its stream once this is true, and
     * onStartCommand clears it.
     */
    public static boolean isPause = false;
    /**
     * Read by the subscriber in onStartCommand after the delayed status check. It is written by
     * startService just before the start request, so the value from the latest call decides the
     * next start command.
     */
    private static boolean isInitBackup = true;
    /**
     * Subscription to the delayed status check. It is replaced on each start command and
     * unsubscribed in onDestroy.
     */
    private static Subscription mSpTimer;
    /**
     * Shared flag exposed only through isIsPathError and setIsPathError.
     */
    private static boolean isPathError;

    /**
     * Created on the first start command and reset on later ones. initAutoThread gives it the
     * summed completedFiles count of each poll.
     */
    private static TaskCompareData compareData;
    /**
     * 启动备份服务之后查询备份任务
     */
    private static Subscription mSpQueryBackup;

    /**
     * The flag is stored before startService is called, so it is already set when onStartCommand's
     * subscriber reads it. Any exception from starting is printed and swallowed, and the flag
     * stays updated.
     */
    public static void startService(boolean initBackup) {
        Intent intent = new Intent(App.getInstance(), FileBackupService.class);
        try {
            isInitBackup = initBackup;
            App.getInstance().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping leads to onDestroy, which cancels both tracked subscriptions. Failures are only
     * printed.
     */
    public static void stopService() {
        Intent intent = new Intent(App.getInstance(), FileBackupService.class);
        try {
            App.getInstance().stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isIsPathError() {
        return isPathError;
    }

    public static void setIsPathError(boolean isPathError) {
        FileBackupService.isPathError = isPathError;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that resources resolve in the language chosen through
        // MultiLanguage.
        super.attachBaseContext(MultiLanguage.setLocal(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeping one instance across restarts means reSet zeroes the stored count. After a
        // restart, the first nonzero total is therefore seen as a change.
        if (compareData == null) {
            compareData = new TaskCompareData();
        } else {
            compareData.reSet();
        }
        // Cleared here so the takeWhile in checkBackupStatus lets the first response through.
        isPause = false;
        // Without a cloud user that has a device, nothing is scheduled and the service stays idle.
        if (DMCSDK.getInstance().getCloudUserInfo() != null && DMCSDK.getInstance().getCloudUserInfo().getDmDevice() != null) {
            // The Integer emitted by checkBackupStatus is always 0 and is ignored; only
            // isInitBackup decides whether initCheckBackup runs. With no observeOn, it runs off
            // the main thread, on the scheduler that delay emits on.
            mSpTimer = checkBackupStatus().delay(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            new Action1<Integer>() {
                                @Override
                                public void call(Integer backupTaskResponse) {
                                    XLog.d(TAG, "checkBackupStatus：" + isInitBackup);
                                    if (isInitBackup) {
                                        initCheckBackup();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
        }
        // Returns the default start mode chosen by Service.
        return super.onStartCommand(intent, flags, startId);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class ServiceBinder extends Binder {
        public FileBackupService getService() {
            return FileBackupService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSpTimer != null)
            mSpTimer.unsubscribe();
        if (mSpQueryBackup != null)
            mSpQueryBackup.unsubscribe();
        XLog.d(TAG, "BackupData Querythread destory");
    }

    /**
     * Gates run in this order: low battery while not charging (only when BACKUP_POWER is on), then
     * a missing setting, then Wi-Fi-only mode without Wi-Fi. Each enabled source is started on its
     * own afterwards. A missing FileBackupPathSetting returns from the whole method, so when
     * source 1 hits it, source 2 is skipped too.
     */
    private void initCheckBackup() {
        boolean BACKUP_POWER = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
        boolean isLowPower = false;
        PhonePower power = App.getInstance().getPower();
        // Low means a reading of 15 or less; for example 15 counts and 16 does not. A null power
        // object leaves isLowPower false, so the battery never blocks in that case.
        if (power != null && App.getInstance().getPower().getPower() <= 15) {
            isLowPower = true;
            XLog.d(TAG, "initCheckBackup isLowPower：" + isLowPower);
        }
        BackupTaskSetting setting = BackupManager.getBackupTaskSetting();
        // isLowPower can only be true when power is non-null, so the repeated getPower() call here
        // always has a value. A reading of 10 while charging still proceeds.
        if (BACKUP_POWER && isLowPower && !App.getInstance().getPower().isCharge()) {
            //电量15%以下不备份
            XLog.d(TAG, "initCheckBackup isLowPower & nocharge");
            return;
        }
        if (setting == null) {
            XLog.d(TAG, "initCheckBackup setting null");
            return;
        }


        // In Wi-Fi-only mode without Wi-Fi, nothing is started. Instead the cloud task list is
        // fetched, every task with status 0 or 1 is stopped by its backup type and id, and the
        // method returns.
        if (SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY")
                && !NetWorkUtil.isNetWorkConnected(App.getInstance(), ConnectivityManager.TYPE_WIFI)) {
            XLog.d(TAG, "initCheckBackup 非wifi暂停备份");
            BackupManager.getManager().getCloudBackupTask().onBackpressureBuffer()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BackupTaskResponse>() {
                        @Override
                        public void call(BackupTaskResponse backupTaskResponse) {
                            // Tasks are stopped only when the error code is 0 and the data and its
                            // list are non-null; any other response stops nothing.
                            if (backupTaskResponse != null && backupTaskResponse.getErrorCode() == 0 &&
                                    backupTaskResponse.getData() != null && backupTaskResponse.getData().getTaskList() != null) {
                                for (BackupTaskInfo info : backupTaskResponse.getData().getTaskList()) {
                                    if (info.getStatus() == 0 || info.getStatus() == 1) {
                                        XLog.d(TAG, "initCheckBackup stopSyncTypeBackupFile:" + info.getBackupType() + ",id:" + info.id);
                                        BackupManager.getManager().stopSyncTypeBackupFile(info.getBackupType(), info.id);
                                    }
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
            return;
        }

        XLog.d(TAG, "initCheckBackup getStartBackupMedia:" + setting.getStartBackupMedia());
        // Album step: source 0 with fixed type 3, using the path of the first
        // AlbumBackupPathSetting row marked selected. The emitted Integers are ignored and errors
        // are only printed.
        if (setting.getStartBackupMedia() == 1) {
            //备份相册
            AlbumBackupPathSetting pathSetting = DataSupport.where("isSelected = ?", "1").findFirst(AlbumBackupPathSetting.class);
            // Without a selected album path only the album step is skipped.
            if (pathSetting == null) {
                XLog.d(TAG, "initCheckBackup desPath null");
            } else {
                XLog.d(TAG, "initCheckBackup startAlbum&VideoBackup");
                BackupManager.getManager().startBackupFile(0, 3, pathSetting.getPath())
                        .onBackpressureBuffer()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }

        // Source 1 step. It uses the first FileBackupPathSetting row marked selected and this
        // source's four toggles.
        if (setting.getStartBackupWechat() == 1) {
            //备份微信
            FileBackupPathSetting pathSetting = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
            // This return leaves initCheckBackup entirely, so the source 2 step below does not run
            // either.
            if (pathSetting == null)
                return;
            if (setting.getStartBackupWechat() == 1) {
                int type = 0;
                boolean pic = setting.getBackWeChatPic() == 1 ? true : false;
                boolean video = setting.getBackWeChatVideo() == 1 ? true : false;
                boolean doc = setting.getBackWeChatDoc() == 1 ? true : false;
                boolean other = setting.getBackWeChatOther() == 1 ? true : false;
                // Builds a bit mask: pic 1, video 2, doc 4, other 8. For example, pic and doc give
                // 1|4 = 5. With all four off, nothing is started for this source.
                if (pic || video || doc || other) {
                    if (pic)
                        type |= 1;
                    if (video)
                        type |= 2;
                    if (doc)
                        type |= 4;
                    if (other)
                        type |= 8;
                    BackupManager.getManager().startBackupFile(1, type, pathSetting.getWechatPath())
                            .onBackpressureBuffer()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                }
            }

        }

        // Source 2 step. It follows the same steps as source 1, using its own four toggles and the
        // row's getQqPath value.
        if (setting.getStartBackupQQ() == 1) {
            //备份QQ
            FileBackupPathSetting pathSetting = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
            if (pathSetting == null)
                return;
            if (setting.getStartBackupQQ() == 1) {
                int type = 0;
                boolean pic = setting.getBackQQPic() == 1 ? true : false;
                boolean video = setting.getBackQQVideo() == 1 ? true : false;
                boolean doc = setting.getBackQQDoc() == 1 ? true : false;
                boolean other = setting.getBackQQOther() == 1 ? true : false;
                if (pic || video || doc || other) {
                    if (pic)
                        type |= 1;
                    if (video)
                        type |= 2;
                    if (doc)
                        type |= 4;
                    if (other)
                        type |= 8;
                    BackupManager.getManager().startBackupFile(2, type, pathSetting.getQqPath())
                            .onBackpressureBuffer()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                }
            }
        }
    }


    /**
     * Cancels any live poll, then builds a loop: fetch tasks, process them, wait 1 s, repeat.
     * onBackpressureLatest keeps only the newest tick. Each delivered tick posts
     * TaskCountChangeEvent(0, 0) on the main thread.
     */
    private void initAutoThread() {
        if (mSpQueryBackup != null && !mSpQueryBackup.isUnsubscribed()) {
            mSpQueryBackup.unsubscribe();
        }
        mSpQueryBackup = BackupManager.getManager().getCloudBackupTask().takeWhile(new Func1<BackupTaskResponse, Boolean>() {
            @Override
            public Boolean call(BackupTaskResponse backupTaskResponse) {
                // isPause was set by the previous cycle's flatMap. When it is true, the loop
                // unsubscribes itself and completes, so polling stops after a response with no
                // task in status 0 or 1.
                if (isPause) {
                    mSpQueryBackup.unsubscribe();
                }
                return !isPause;
            }
        }).flatMap(new Func1<BackupTaskResponse, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(BackupTaskResponse backupTaskResponse) {
                XLog.d(TAG, "BackupData Querythread start");
                int uncompleteSize = 0;//未完成
                isPause = true; //有进行中的任务时再置false
                // Only a zero error code with a positive total count is processed. Otherwise
                // isPause stays true from the line above, and the next takeWhile ends the loop.
                if (backupTaskResponse.getErrorCode() == 0 && backupTaskResponse.getData().getTotalCount() > 0) {
                    for (BackupTaskInfo info : backupTaskResponse.getData().getTaskList()) {
                        if (info.getStatus() == 1 || info.getStatus() == 0) {
                            //启动自动备份运行
                            if (isPause) {
                                isPause = false;
                            }
                            // Status 1 goes to the waiting list and status 0 to the running list.
                            // Every other status is removed from TransferTaskManager by id.
                            if (info.getStatus() == 1)
                                TransferTaskManager.addWaittingTask(info);
                            if (info.getStatus() == 0)
                                TransferTaskManager.addRunningTask(info);
                        } else {
                            // 停止剩余备份信息，剩余其他状态如备份完成
                            TransferTaskManager.removeBackupActionTask(info.getId());
                        }
                        // Sums completedFiles over each task whose status is not 3. For example,
                        // tasks with 4 and 6 files plus one with status 3 give 10.
                        if (info.getStatus() != 3) {
                            uncompleteSize += info.completedFiles;
                        }
                    }
                    // Compares this cycle's total with the previous cycle's and stores it for the
                    // next comparison.
                    compareData.setChange(uncompleteSize);
                }
                // Emits a constant 0 only as a tick for the downstream delay and repeat.
                return Observable.just(0);
            }
        }).delay(1, TimeUnit.SECONDS)
                .repeat()
                .onBackpressureLatest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        BusProvider.getBus().post(new TaskCountChangeEvent(0, 0));
                        XLog.d(integer + "--&&");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * A single pass: fetch the task list, leave isPause false only if some task has status 0 or 1,
     * and emit 0. There is no repeat, so each subscription checks once.
     */
    public Observable<Integer> checkBackupStatus() {
        return BackupManager.getManager().getCloudBackupTask()
                .takeWhile(new Func1<BackupTaskResponse, Boolean>() {
                    @Override
                    public Boolean call(BackupTaskResponse backupTaskResponse) {
                        if (isPause) {
                            mSpQueryBackup.unsubscribe();
                        }
                        return !isPause;
                    }
                }).flatMap(new Func1<BackupTaskResponse, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BackupTaskResponse backupTaskResponse) {
                        XLog.d(TAG, "BackupData Querythread start2");
                        isPause = true; //有进行中的任务时再置false
                        if (backupTaskResponse.getErrorCode() == 0 && backupTaskResponse.getData().getTotalCount() > 0) {
                            for (BackupTaskInfo info : backupTaskResponse.getData().getTaskList()) {
                                if (info.getStatus() == 1 || info.getStatus() == 0) {
                                    //启动自动备份运行
                                    if (isPause) {
                                        isPause = false;
                                    }
                                    // Only whether an active task exists matters, so the loop
                                    // stops at the first one.
                                    break;
                                }
                            }
                        }
                        return Observable.just(0);
                    }
                }).onBackpressureLatest();
    }

    /**
     * Remembers the last total passed to setChange and whether the newest total differed from it.
     */
    private static class TaskCompareData {
        int preUncompletedDataSize;
        boolean isChange;

        public boolean isChange() {
            return isChange;
        }

        /**
         * Example: stored 10, new 12 sets isChange to true and stores 12; passing 12 again sets it
         * to false.
         */
        public void setChange(int preUncompletedDataSize) {
            if (this.preUncompletedDataSize != preUncompletedDataSize) {
                this.isChange = true;
            } else {
                this.isChange = false;
            }
            this.preUncompletedDataSize = preUncompletedDataSize;
        }

        public void reSet() {
            this.preUncompletedDataSize = 0;
            this.isChange = false;
        }
    }

}
