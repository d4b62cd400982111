/*
 * Keeps the persisted backup settings row and forwards backup commands to a BackupDispatcher. One
 * eager instance is held statically, and its constructor creates the dispatcher. initConfig must
 * run first: it passes the user and device ids to the native layer, then loads or creates the
 * BackupTaskSetting row through LitePal and mirrors some of its flags into the SDK's own backup
 * setting. Every method that reads the static taskSetting logs and returns a fallback while it is
 * null, that is, before initConfig or after clearDBRecord. The reset, start and stop methods
 * change flags and save them before any request is made.
 */
package com.elnolix.cloud.filemanager.backup;

import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.CloudFileTaskInfo;
import com.elnolix.cloud.model.AlbumBackupPathSetting;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.model.FileBackupPathSetting;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.backup.BackupTaskResponse;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.functions.Func1;

public class BackupManager {
    /**
     * Static fields initialize in textual order, so building this instance runs the constructor,
     * which assigns mDispatcher; since mDispatcher has no initializer of its own, that value is
     * not overwritten afterwards.
     */
    private static final BackupManager mBackupManager = new BackupManager();
    private static BackupDispatcher mDispatcher;
    /**
     * Shared by the static and instance methods alike; null until initBackupDb loads it and null
     * again after clearDBRecord.
     */
    private static BackupTaskSetting taskSetting;

    public static List<AlbumBackupPathSetting> getAlbumPathSetting() {
        List<AlbumBackupPathSetting> result = DataSupport.findAll(AlbumBackupPathSetting.class);
        return result;
    }

    public static AlbumBackupPathSetting getSelectedAlbumPathSetting() {
        // The flag is compared as the string "1", and LitePal's findFirst yields null when no row
        // is selected, so callers must check for null.
        AlbumBackupPathSetting result = DataSupport.where("isSelected = ?", "1").findFirst(AlbumBackupPathSetting.class);
        return result;
    }

    public static List<FileBackupPathSetting> getFileBackupPathSetting() {
        List<FileBackupPathSetting> result = DataSupport.findAll(FileBackupPathSetting.class);
        return result;
    }

    public static FileBackupPathSetting getSelectedFileBackupPathSetting() {
        FileBackupPathSetting result = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
        return result;
    }

    public static void reSetAlbumSetting() {
        if (null == taskSetting) {
            Log.d("initDataBase", " dataBase : " + "NULL");
            return;
        }
        // Only the stored media start flag changes; no request is sent to the device.
        taskSetting.setStartBackupMedia(0);
        taskSetting.save();
    }

    public static void reSetWechatSetting() {
        if (null == taskSetting) {
            Log.d("initDataBase", " dataBase : " + "NULL");
            return;
        }
        // The WeChat start flag and all four content flags are cleared and saved, then the four
        // content flags are also zeroed in the SDK's copy, which initBackupDb filled from this
        // row.
        taskSetting.setStartBackupWechat(0);
        taskSetting.setBackWeChatPic(0);
        taskSetting.setBackWeChatVideo(0);
        taskSetting.setBackWeChatDoc(0);
        taskSetting.setBackWeChatOther(0);
        taskSetting.save();
        DMCSDK.getInstance().getBackupTaskSetting().setBackupWeChatPic(0);
        DMCSDK.getInstance().getBackupTaskSetting().setBackWeChatVideo(0);
        DMCSDK.getInstance().getBackupTaskSetting().setBackWeChatDoc(0);
        DMCSDK.getInstance().getBackupTaskSetting().setBackWeChatOther(0);
    }

    public static void reSetQQSetting() {
        if (null == taskSetting) {
            Log.d("initDataBase", " dataBase : " + "NULL");
            return;
        }
        // QQ counterpart of reSetWechatSetting: the stored flags are cleared first, then the SDK
        // copy.
        taskSetting.setStartBackupQQ(0);
        taskSetting.setStartBackupQQ(0);
        taskSetting.setBackQQPic(0);
        taskSetting.setBackQQVideo(0);
        taskSetting.setBackQQDoc(0);
        taskSetting.setBackQQOther(0);
        taskSetting.save();
        DMCSDK.getInstance().getBackupTaskSetting().setBackupQQPic(0);
        DMCSDK.getInstance().getBackupTaskSetting().setBackQQVideo(0);
        DMCSDK.getInstance().getBackupTaskSetting().setBackQQDoc(0);
        DMCSDK.getInstance().getBackupTaskSetting().setBackQQOther(0);
    }

    public BackupManager() {
        // Each construction replaces the static dispatcher shared by all instances.
        mDispatcher = new BackupDispatcher();
    }

    public static BackupManager getManager() {
        return mBackupManager;
    }

    public void initConfig(String userId, String deviceId) {
        // The ids and the backup strategy are set in the native layer before the settings row is
        // loaded.
        DMNativeAPIs.getInstance().nativeSetUserID(userId);
        DMNativeAPIs.getInstance().nativeSetDeviceID(deviceId);
        DMNativeAPIs.getInstance().nativeSetBackupStrategy(2);
        DMNativeAPIs.getInstance().nativeSetReadBackupChildListCallback();
        initBackupDb();
    }

    private void initBackupDb() {
        Log.d("initDataBase", " dataBase : " + LitePal.getDatabase().getPath());
        // Only the first stored row is used; on a fresh database a default row is created and
        // saved so later starts find it.
        taskSetting = DataSupport.findFirst(BackupTaskSetting.class);
        if (null == taskSetting) {
            taskSetting = new BackupTaskSetting();
            taskSetting.save();
        }
        Log.d("initDataBase", " setStartBackupMedia : " + taskSetting.getStartBackupMedia());
        // Pushes the stored media flag, WeChat content flags and media directory paths into the
        // SDK's setting, so both start from the persisted values.
        DMCSDK.getInstance().getBackupTaskSetting().setStartBackupMedia(taskSetting.getStartBackupMedia());


        DMCSDK.getInstance().getBackupTaskSetting().setBackupWeChatPic(taskSetting.getBackWeChatPic());
        DMCSDK.getInstance().getBackupTaskSetting().setBackWeChatVideo(taskSetting.getBackWeChatVideo());
        DMCSDK.getInstance().getBackupTaskSetting().setBackWeChatDoc(taskSetting.getBackWeChatDoc());
        DMCSDK.getInstance().getBackupTaskSetting().setBackWeChatOther(taskSetting.getBackWeChatOther());
        DMCSDK.getInstance().getBackupTaskSetting().setMediaDirPaths(taskSetting.getMediaDirPaths());

    }

    public static BackupTaskSetting getBackupTaskSetting() {
        return taskSetting;
    }

    public static void clearDBRecord() {
        // Drops only the in-memory reference; the database row stays and initConfig reloads it.
        taskSetting = null;
    }

    /**
     * 按设备标识设置备份路径
     *
     * @param targetPath 备份路径
     * @param phoneID    设备唯一标识
     */
    public Observable<Integer> setBackupByPhoneID(String targetPath, String phoneID) {
        // The dispatcher decides on each call whether the HTTP API or the native call is used.
        return mDispatcher.setBackupByPhoneID(targetPath, phoneID);
    }

    /**
     * 验证当前唯一标识是否有备份权限
     *
     * @param targetPath 备份路径
     * @param phoneID    设备唯一标识
     * @return 错误码
     */
    public Observable<Integer> verifyBackup(String targetPath, String phoneID) {
        return mDispatcher.verifyBackup(targetPath, phoneID);
    }

    /**
     * 启动某项备份任务
     *
     * @param type
     * @param subType
     * @param uniID
     * @return
     */
    public Observable<Integer> startBackupFile(int type, int subType, String uniID) {
        // Without loaded settings no request is sent, and -1 is emitted as the error code.
        if (null == taskSetting) {
            Log.d("initDataBase", " dataBase : " + "NULL");
            return Observable.just(-1);
        }
        // Both flags are saved before the request, so they stay set even when the request fails or
        // is never subscribed.
        taskSetting.setUserHadStartBackup(true).save();
        taskSetting.setUserManualStopBackup(false).save();
        return mDispatcher.startBackup(type, subType, uniID).flatMap(new Func1<BaseResponse, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(BaseResponse baseResponse) {
                return Observable.just(baseResponse.getErrorCode());
            }
        });
    }

    public void startSyncBackupFile(int type, int subType, String uniID) {
        // Same guard and flag updates as startBackupFile, but the request is sent at once and its
        // result is only logged.
        if (null == taskSetting) {
            Log.d("initDataBase", " dataBase : " + "NULL");
            return;
        }
        taskSetting.setUserHadStartBackup(true).save();
        taskSetting.setUserManualStopBackup(false).save();
        mDispatcher.startSyncBackup(type, subType, uniID);
    }

    /**
     * 停止某项备份任务
     *
     * @param type
     * @param subType
     * @return
     */
    public Observable<BaseResponse> stopTypeBackupFile(int type, int subType) {
        if (null == taskSetting) {
            Log.d("initDataBase", " dataBase : " + "NULL");
            // Here the fallback is a newly built BaseResponse, and no request is sent.
            return Observable.just(new BaseResponse());
        }
        // The manual stop flag is saved before the stop request, whatever its outcome.
        taskSetting.setUserManualStopBackup(true).save();
        return mDispatcher.stopTypeBackup(type, subType);
    }

    public void stopSyncTypeBackupFile(int type, int subType) {
        if (null == taskSetting) {
            Log.d("initDataBase", " dataBase : " + "NULL");
            return;
        }
        taskSetting.setUserManualStopBackup(true).save();
        mDispatcher.stopSyncTypeBackup(type, subType);
    }

    /**
     * 获取当前备份任务情况
     *
     * @return
     */
    public Observable<BackupTaskResponse> getCloudBackupTask() {
        return mDispatcher.getCloudBackupTask();
    }

    /**
     * 清理备份任务
     *
     * @param type
     * @param subType
     * @return
     */
    public Observable<Integer> clearBackupTaskRecord(int type, int subType) {
        return mDispatcher.clearCloudBackupRecord(type, subType);
    }

    // Bit flags: 1 = picture, 2 = video, 4 = document, 8 = other
    public static int getBackupSwitchType(int type) {
        // -1 marks missing settings; 0 means no content type is switched on or the type matched
        // none of the three branches.
        if (null == taskSetting) {
            Log.d("initDataBase", " dataBase : " + "NULL");
            return -1;
        } else {
            int backType = 0;
            if (type == CloudFileTaskInfo.TYPE_BACKUP_ALBUM) {
                // Album backup always covers images and video, whatever the stored flags say.
                backType = CloudFileTaskInfo.TYPE_BACKUP_SWITCH_IMAGE | CloudFileTaskInfo.TYPE_BACKUP_SWITCH_VIDEO;
            } else if (type == CloudFileTaskInfo.TYPE_BACKUP_WECHAT) {
                // The content flags count only while WeChat backup as a whole is on. For example,
                // start flag 1, picture 1, video 0, document 1 and other 0 give IMAGE | DOC, which
                // with the values noted above is 1 | 4 = 5.
                if (taskSetting.getStartBackupWechat() == 1) {
                    if (taskSetting.getBackWeChatPic() == 1) {
                        backType |= CloudFileTaskInfo.TYPE_BACKUP_SWITCH_IMAGE;
                    }
                    if (taskSetting.getBackWeChatVideo() == 1) {
                        backType |= CloudFileTaskInfo.TYPE_BACKUP_SWITCH_VIDEO;
                    }
                    if (taskSetting.getBackWeChatDoc() == 1) {
                        backType |= CloudFileTaskInfo.TYPE_BACKUP_SWITCH_DOC;
                    }
                    if (taskSetting.getBackWeChatOther() == 1) {
                        backType |= CloudFileTaskInfo.TYPE_BACKUP_SWITCH_OTHER;
                    }
                }
            } else if (type == CloudFileTaskInfo.TYPE_BACKUP_QQ) {
                // Same rule as WeChat, read from the QQ flags.
                if (taskSetting.getStartBackupQQ() == 1) {
                    if (taskSetting.getBackQQPic() == 1) {
                        backType |= CloudFileTaskInfo.TYPE_BACKUP_SWITCH_IMAGE;
                    }
                    if (taskSetting.getBackQQVideo() == 1) {
                        backType |= CloudFileTaskInfo.TYPE_BACKUP_SWITCH_VIDEO;
                    }
                    if (taskSetting.getBackQQDoc() == 1) {
                        backType |= CloudFileTaskInfo.TYPE_BACKUP_SWITCH_DOC;
                    }
                    if (taskSetting.getBackQQOther() == 1) {
                        backType |= CloudFileTaskInfo.TYPE_BACKUP_SWITCH_OTHER;
                    }
                }
            }
            return backType;
        }
    }
}
