/*
 * Backs a settings screen with four switches for WeChat backup categories: pictures, videos,
 * documents and other. initData reads the locally stored BackupTaskSetting and shows its four
 * flags on the switches, and each switch saves its flag locally as soon as it is toggled.
 * initTaskMapData fetches the server's backup task list on an IO thread and records each task id
 * by backup type in taskIdMap. Pressing back compares the local flags with the SDK's copy. If they
 * differ, it copies them to the SDK, builds a bit mask and either restarts the known WeChat task
 * or starts a new one toward the selected destination path.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudFileTaskInfo;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.BackupAddFinishEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.model.FileBackupPathSetting;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.elnolix.network.beans.backup.BackupTaskResponse;
import com.suke.widget.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BackupWeChatSettingFragment extends SupportFragment {
    public static final String TAG = BackupWeChatSettingFragment.class.getName();

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.wx_album_switch)
    SwitchButton wx_album_switch;
    @BindView(R.id.wx_video_switch)
    SwitchButton wx_video_switch;
    @BindView(R.id.wx_doc_switch)
    SwitchButton wx_doc_switch;
    @BindView(R.id.wx_others_switch)
    SwitchButton wx_others_switch;

    /**
     * Local record of the backup flags; each flag is 1 for on, and it is persisted with save() on
     * every toggle.
     */
    private BackupTaskSetting mTaskSetting;
    /**
     * Maps a backup type to its server task id; filled asynchronously by initTaskMapData and read
     * when back is pressed.
     */
    private Map<Integer, Integer> taskIdMap;
    /**
     * Both are read once in initData from the "DEFAULT" preferences; powerLowForbid decides
     * whether a restarted task is stopped at low battery.
     */
    private boolean backupWifiOnly, powerLowForbid;

    /**
     * The arguments Bundle is empty, so every instance starts from stored settings rather than
     * arguments.
     */
    public static BackupWeChatSettingFragment newInstance() {
        Bundle args = new Bundle();
        BackupWeChatSettingFragment fragment = new BackupWeChatSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wechat_settingbackup;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Loaded before the switches are set, because they mirror this record.
        mTaskSetting = BackupManager.getBackupTaskSetting();
        taskIdMap = new HashMap<>();
        backupWifiOnly = SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY");
        powerLowForbid = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
        titleBar.setBaseTitle(R.string.DL_Backup_Weixin_Settings);
        titleBar.hideEditLayout()
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressedSupport();
                    }
                });
        // Returns at once; the map stays empty until the server query completes.
        initTaskMapData();
        // Any stored value other than 1 counts as off; for example, a stored 2 gives 0 and an
        // unchecked switch.
        int backupWeChatPicEnable = mTaskSetting.getBackWeChatPic()==1?1:0;
        int backupWeChatVideoEnable = mTaskSetting.getBackWeChatVideo()==1?1:0;
        int backupWeChatDocEnable = mTaskSetting.getBackWeChatDoc()==1?1:0;
        int backupWeChatOtherEnable = mTaskSetting.getBackWeChatOther()==1?1:0;

        // The initial state is applied before any listener is attached below, so setting it here
        // does not trigger a save.
        if (backupWeChatPicEnable == 1) {
            wx_album_switch.setChecked(true);
        } else {
            wx_album_switch.setChecked(false);
        }

        if (backupWeChatVideoEnable == 1) {
            wx_video_switch.setChecked(true);
        } else {
            wx_video_switch.setChecked(false);
        }

        if (backupWeChatDocEnable == 1) {
            wx_doc_switch.setChecked(true);
        } else {
            wx_doc_switch.setChecked(false);
        }

        if (backupWeChatOtherEnable == 1) {
            wx_others_switch.setChecked(true);
        } else {
            wx_others_switch.setChecked(false);
        }

        // Each toggle changes only the local record; the SDK setting and the running task are
        // updated only when back is pressed.
        wx_album_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mTaskSetting.setBackWeChatPic(1);
                    mTaskSetting.save();
                } else {
                    mTaskSetting.setBackWeChatPic(0);
                    mTaskSetting.save();
                }
            }
        });

        wx_video_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mTaskSetting.setBackWeChatVideo(1);
                    mTaskSetting.save();
                } else {
                    mTaskSetting.setBackWeChatVideo(0);
                    mTaskSetting.save();
                }
            }
        });

        wx_doc_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mTaskSetting.setBackWeChatDoc(1);
                    mTaskSetting.save();
                } else {
                    mTaskSetting.setBackWeChatDoc(0);
                    mTaskSetting.save();
                }
            }
        });

        wx_others_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mTaskSetting.setBackWeChatOther(1);
                    mTaskSetting.save();

                } else {
                    mTaskSetting.setBackWeChatOther(0);
                    mTaskSetting.save();

                }
            }
        });
    }

    /**
     * Queries the server's backup tasks and stores each one's id under its backup type; a later
     * task of the same type overwrites an earlier one. An error response or a missing list leaves
     * the map unchanged. A thrown error is only printed, so the back handler then finds no id and
     * starts a fresh task.
     */
    private void initTaskMapData() {
        HttpServiceApi.getInstance().getFileManagerModule()
                    .getFileBackupApi()
                    .queryBackupTask()
                    .flatMap(new Func1<BackupTaskResponse, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> call(BackupTaskResponse backupTaskResponse) {
                            // All three checks are needed before iterating: a zero error code,
                            // non-null data and a non-null task list.
                            if (backupTaskResponse.getErrorCode() == 0
                                && backupTaskResponse.getData() != null
                                    && backupTaskResponse.getData().getTaskList() != null) {
                                for (BackupTaskInfo backupTaskInfo : backupTaskResponse.getData().getTaskList()) {
                                    taskIdMap.put(backupTaskInfo.getBackupType(), backupTaskInfo.id);
                                }
                            }
                            // Emits 0 whether or not any entries were added; the value is only
                            // logged.
                            return Observable.just(0);
                        }
                    })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    Log.d(TAG, "GetBackupData res : " + integer);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
    }

    /**
     * Always consumes the back event and leaves the screen itself. When the flags changed and a
     * destination is selected, it leaves only after the backup call succeeds.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (!isSelectedChange()) {
            _mActivity.onBackPressedSupport();
        } else {
            // Starts empty; a switch that is off adds no bit.
            int backupSwitchType = 0;
            // The flags are copied to the SDK before the destination lookup, so they reach the SDK
            // even when no backup is started.
            DMCSDK.getInstance().getBackupTaskSetting().setBackupWeChatPic(mTaskSetting.getBackWeChatPic());
            DMCSDK.getInstance().getBackupTaskSetting().setBackWeChatVideo(mTaskSetting.getBackWeChatVideo());
            DMCSDK.getInstance().getBackupTaskSetting().setBackWeChatDoc(mTaskSetting.getBackWeChatDoc());
            DMCSDK.getInstance().getBackupTaskSetting().setBackWeChatOther(mTaskSetting.getBackWeChatOther());

            // The first stored destination marked selected; without one, the screen closes and no
            // task is started.
            final FileBackupPathSetting desPath = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
            if (desPath != null) {
                TipDialog waitDialog = WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                // The dialog cannot be cancelled. It is dismissed only in the callbacks below.
                waitDialog.setCancelable(false);
                // bit mask of the selected WeChat file types
                if (mTaskSetting.getBackWeChatPic() == 1) {
                    // For example, with pictures and documents on and the rest off, the mask is
                    // IMAGE | DOC; with all four off it stays 0 and is still passed on.
                    backupSwitchType = backupSwitchType | CloudFileTaskInfo.TYPE_BACKUP_SWITCH_IMAGE;
                }
                if (mTaskSetting.getBackWeChatVideo() == 1) {
                    backupSwitchType = backupSwitchType | CloudFileTaskInfo.TYPE_BACKUP_SWITCH_VIDEO;
                }
                if (mTaskSetting.getBackWeChatDoc() == 1) {
                    backupSwitchType = backupSwitchType | CloudFileTaskInfo.TYPE_BACKUP_SWITCH_DOC;
                }
                if (mTaskSetting.getBackWeChatOther() == 1) {
                    backupSwitchType = backupSwitchType | CloudFileTaskInfo.TYPE_BACKUP_SWITCH_OTHER;
                }

                // backup type 1 is the WeChat backup task
                if (taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_WECHAT) != null) {
                    // An anonymous class can only capture a final local, so the mask is copied
                    // here.
                    final int finalBackupSwitchType = backupSwitchType;
                    // The existing task is stopped first; flatMap starts the new task only after
                    // the stop emits. If the stop fails, the error handler runs and the new task
                    // is not started.
                    BackupManager.getManager()
                            .stopTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_WECHAT, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_WECHAT))
                            .flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                @Override
                                public Observable<Integer> call(BaseResponse baseResponse) {
                                    return BackupManager.getManager().startBackupFile(CloudFileTaskInfo.TYPE_BACKUP_WECHAT,
                                            finalBackupSwitchType, desPath.getWechatPath());
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    WaitDialog.dismiss();
                                    // If low-battery backup is forbidden and power is 15 or below,
                                    // the task is stopped again using the id recorded in
                                    // taskIdMap.
                                    if (powerLowForbid && App.getInstance().getPower().getPower() <= 15) {
                                        BackupManager.getManager().stopSyncTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_WECHAT,
                                                taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_WECHAT));
                                    }
                                    // Listeners are told a backup was added and the task count
                                    // changed before the screen closes.
                                    BusProvider.getBus().post(new BackupAddFinishEvent(true));
                                    BusProvider.getBus().post(new TaskCountChangeEvent(0, 2));
                                    _mActivity.onBackPressedSupport();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On failure the dialog closes but the screen stays open.
                                    WaitDialog.dismiss();
                                    Log.e(TAG, "Restart backup task failed", throwable);
                                }
                            });
                } else {

                    // No task id is known for the WeChat type, which includes the case where the
                    // initial query has not yet returned, so a task is started directly.
                    BackupManager.getManager()
                            .startBackupFile(CloudFileTaskInfo.TYPE_BACKUP_WECHAT,
                                    backupSwitchType, desPath.getWechatPath())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    WaitDialog.dismiss();
                                    BusProvider.getBus().post(new BackupAddFinishEvent(true));
                                    BusProvider.getBus().post(new TaskCountChangeEvent(0, 2));
                                    _mActivity.onBackPressedSupport();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    WaitDialog.dismiss();
                                    Log.e(TAG, "Start backup task failed", throwable);
                                }
                            });
                }
            } else {
                // No destination is selected, so the screen closes without starting a backup.
                _mActivity.onBackPressedSupport();
            }
        }
        // Returning true stops the framework from handling back a second time.
        return true;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns true as soon as one flag differs, checking pictures, videos, documents and then
     * other; for example, SDK pictures 0 and local pictures 1 gives true without checking the
     * rest.
     */
    private boolean isSelectedChange() {
        if (DMCSDK.getInstance().getBackupTaskSetting().getBackWeChatPic() != mTaskSetting.getBackWeChatPic())
            return true;
        if (DMCSDK.getInstance().getBackupTaskSetting().getBackWeChatVideo() != mTaskSetting.getBackWeChatVideo())
            return true;
        if (DMCSDK.getInstance().getBackupTaskSetting().getBackWeChatDoc() != mTaskSetting.getBackWeChatDoc())
            return true;
        return DMCSDK.getInstance().getBackupTaskSetting().getBackWeChatOther() != mTaskSetting.getBackWeChatOther();
    }
}
