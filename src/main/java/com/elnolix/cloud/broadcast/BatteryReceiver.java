/*
 * Listens for battery-change broadcasts and records each reading as a PhonePower on the App. When
 * the low-power backup setting is on, it pauses or restarts backups as the level crosses 15
 * percent. The first broadcast only primes mLastPower; each later one compares the new reading
 * against it. Pausing goes through initTaskMapData, which queries the server for backup tasks on
 * an IO thread and fills taskIdMap by backup type. Back on the main thread, it stops whichever
 * album, WeChat and QQ tasks it found. A TaskStopEvent is posted on the bus right away, without
 * waiting for that query.
 */
package com.elnolix.cloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.event.TaskStopEvent;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.filemanager.backup.FileBackupService;
import com.elnolix.cloud.model.PhonePower;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.elnolix.network.beans.backup.BackupTaskResponse;
import com.zenribex.dmcsdk.model.CloudFileTaskInfo;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Reading from the previous broadcast; null until the first one has been handled.
     */
    private PhonePower mLastPower;
    /**
     * False until the first broadcast, so that first reading is stored without any pause or resume
     * decision.
     */
    private boolean mHasPowerValue;
    /**
     * Backup tasks keyed by backup type and filled by initTaskMapData; entries stay between
     * broadcasts, and a later response overwrites the same type.
     */
    private Map<Integer, BackupTaskInfo> taskIdMap = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Integer percent: level 45 on scale 50 gives 90, and the extra defaults (level 0,
            // scale 100) give 0.
            int percent = level * 100 / scale;
            // Only the CHARGING status counts as charging; FULL, DISCHARGING and the others count
            // as not charging.
            boolean isCharge = status == BatteryManager.BATTERY_STATUS_CHARGING;
            PhonePower phonePower = new PhonePower(isCharge, percent);
            // Published to the App before any decision, so the stored value is current even on the
            // first broadcast.
            App.getInstance().setPower(phonePower);
            try {
                // On the first broadcast mLastPower is still null, and the catch keeps that from
                // ending onReceive.
                Log.d("BatteryReceiver", "  mHasPowerValue : " + mHasPowerValue + "  charge : " + status + "  mLastPower.isCharge() : " + mLastPower.isCharge());
            } catch (Exception e) {
            }
            if (!mHasPowerValue) {
                mHasPowerValue = true;
            } else {
                //低电量暂停备份开关打开时，根据电量变化停止或恢复备份
                boolean isPowerLow = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
                Log.d("BatteryReceiver", "  isPowerLow : " + isPowerLow);
                if(isPowerLow) {
                    // Unplugged both times and dropping to 15 or below from 15 or above: 16 then
                    // 15 matches, and 15 then 15 also matches because both bounds include 15.
                    if (!isCharge && !mLastPower.isCharge() && mLastPower.getPower() >= 15 && percent <= 15) {
                        Log.d("BatteryReceiver", "low_power : " + percent);
                        // The task query runs on an IO thread and the stop calls run on the main
                        // thread.
                        initTaskMapData().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        // Only a 0 result, meaning the server's errorCode was 0,
                                        // stops anything; types absent from taskIdMap are skipped.
                                        if(integer == 0) {
                                            if(taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM) != null) {
                                                BackupManager.getManager().stopSyncTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_ALBUM, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM).getId());
                                            }
                                            if(taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_WECHAT) != null) {
                                                BackupManager.getManager().stopSyncTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_WECHAT, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_WECHAT).getId());
                                            }
                                            if(taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_QQ) != null) {
                                                BackupManager.getManager().stopSyncTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_QQ, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_QQ).getId());
                                            }
                                        }

                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // A failed query is only logged and stops no task, though
                                        // the TaskStopEvent below is still posted.
                                        Log.e("BatteryReceiver", "queryBackupTask failed", throwable);
                                    }
                                });
                        // Posted right after subscribing, before the query result arrives.
                        BusProvider.getBus().post(new TaskStopEvent());
                    } else if (isCharge && !mLastPower.isCharge() && mLastPower.getPower() <= 15) {
                        Log.d("BatteryReceiver", "power_charge : " + percent);
                        FileBackupService.startService(true);
                    } else if (!isCharge && mLastPower.isCharge() && percent <= 15) {
                        Log.d("BatteryReceiver", "low_power : " + percent);
                        initTaskMapData().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        if(integer == 0) {
                                            if(taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM) != null) {
                                                BackupManager.getManager().stopSyncTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_ALBUM, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM).getId());
                                            }
                                            if(taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_WECHAT) != null) {
                                                BackupManager.getManager().stopSyncTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_WECHAT, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_WECHAT).getId());
                                            }
                                            if(taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_QQ) != null) {
                                                BackupManager.getManager().stopSyncTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_QQ, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_QQ).getId());
                                            }
                                        }

                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Log.e("BatteryReceiver", "queryBackupTask failed", throwable);
                                    }
                                });
                        BusProvider.getBus().post(new TaskStopEvent());
                    }
                }
            }
            // Saved on every battery broadcast, including the first, so the next comparison uses
            // this reading.
            mLastPower = phonePower;
        }
    }

    /**
     * Maps the task query to 0 when errorCode is 0, whether or not a task list came back, and to
     * -1 otherwise. A null data or list leaves taskIdMap unchanged.
     */
    private Observable<Integer> initTaskMapData() {
        return HttpServiceApi
                .getInstance()
                .getFileManagerModule()
                .getFileBackupApi()
                .queryBackupTask()
                .flatMap(new Func1<BackupTaskResponse, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BackupTaskResponse backupTaskResponse) {
                        if (backupTaskResponse.getErrorCode() == 0) {
                            if (backupTaskResponse.getData() != null && backupTaskResponse.getData().getTaskList() != null) {
                                for (BackupTaskInfo info : backupTaskResponse.getData().getTaskList()) {
                                    // A later task of the same backup type replaces an earlier one
                                    // in the map.
                                    taskIdMap.put(info.getBackupType(), info);
                                }
                            }
                            return Observable.just(0);
                        } else {
                            return Observable.just(-1);
                        }
                    }
                });
    }
}
