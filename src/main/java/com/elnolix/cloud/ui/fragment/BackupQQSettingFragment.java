/*
 * Settings screen that lets the user pick which QQ categories (pictures, videos, documents,
 * others) are backed up, and applies that choice to the backup service when the user leaves. Each
 * switch writes its 0/1 flag straight into mTaskSetting and saves it. Nothing reaches the SDK or
 * the server until back is pressed. initData also starts a query that fills taskIdMap with the
 * server's existing task ids per backup type. The back handler uses that map to choose between
 * restarting an existing QQ task and starting a new one, but only after isSelectedChange reports
 * that mTaskSetting differs from the SDK copy.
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
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BackupQQSettingFragment extends SupportFragment {

    public static final String TAG = BackupQQSettingFragment.class.getName();
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.qq_album_switch)
    SwitchButton qq_album_switch;
    @BindView(R.id.qq_video_switch)
    SwitchButton qq_video_switch;
    @BindView(R.id.qq_doc_switch)
    SwitchButton qq_doc_switch;
    @BindView(R.id.qq_others_switch)
    SwitchButton qq_others_switch;
    /**
     * Local copy of the backup flags: the switches edit it and the back handler reads it. A flag
     * counts as on only when it equals 1.
     */
    private BackupTaskSetting mTaskSetting;
    /**
     * Maps backup type to server task id and is filled asynchronously by initTaskMapData; a later
     * task with the same type overwrites an earlier entry.
     */
    private Map<Integer, Integer> taskIdMap;
    private boolean backupWifiOnly;
    /**
     * When true, stopSyncTypeBackupFile is called for QQ after a restart if the battery level
     * reads 15 or less.
     */
    private boolean powerLowForbid;

    /**
     * The arguments bundle is empty; the fragment takes all its state from stored settings.
     */
    public static BackupQQSettingFragment newInstance() {
        Bundle args = new Bundle();
        BackupQQSettingFragment fragment = new BackupQQSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        // No presenter; the fragment calls BackupManager and the SDK directly.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qq_settingbackup;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before the switches are set up, since every later step reads or writes this
        // object.
        mTaskSetting = BackupManager.getBackupTaskSetting();
        taskIdMap = new HashMap<>();
        titleBar.setBaseTitle(R.string.DL_Backup_QQ_Settings);
        backupWifiOnly = SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY");
        powerLowForbid = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
        titleBar.hideEditLayout().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        // Runs in the background, so taskIdMap stays empty until the query's response arrives.
        initTaskMapData();
        // Only the exact value 1 turns a switch on; 0 or any other stored value shows it off.
        boolean picChecked = mTaskSetting.getBackQQPic() == 1;
        boolean videoChecked = mTaskSetting.getBackQQVideo() == 1;
        boolean docChecked = mTaskSetting.getBackQQDoc() == 1;
        boolean othersChecked = mTaskSetting.getBackQQOther() == 1;
        if (picChecked) {
            qq_album_switch.setChecked(true);
        } else {
            qq_album_switch.setChecked(false);
        }
        if (videoChecked) {
            qq_video_switch.setChecked(true);
        } else {
            qq_video_switch.setChecked(false);
        }
        if (docChecked) {
            qq_doc_switch.setChecked(true);
        } else {
            qq_doc_switch.setChecked(false);
        }
        if (othersChecked) {
            qq_others_switch.setChecked(true);
        } else {
            qq_others_switch.setChecked(false);
        }
        // Listeners are attached after the initial setChecked calls so that restoring the saved
        // state does not trigger a save. Each toggle saves at once, so the choice is kept in
        // mTaskSetting even if the back handler never applies it.
        qq_album_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mTaskSetting.setBackQQPic(1);
                    mTaskSetting.save();
                } else {
                    mTaskSetting.setBackQQPic(0);
                    mTaskSetting.save();
                }
            }
        });
        qq_video_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mTaskSetting.setBackQQVideo(1);
                    mTaskSetting.save();
                } else {
                    mTaskSetting.setBackQQVideo(0);
                    mTaskSetting.save();
                }
            }
        });
        qq_doc_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mTaskSetting.setBackQQDoc(1);
                    mTaskSetting.save();
                } else {
                    mTaskSetting.setBackQQDoc(0);
                    mTaskSetting.save();
                }
            }
        });
        qq_others_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mTaskSetting.setBackQQOther(1);
                    mTaskSetting.save();
                } else {
                    mTaskSetting.setBackQQOther(0);
                    mTaskSetting.save();
                }
            }
        });
    }

    /**
     * Fills taskIdMap from the server's backup task list. A non-zero error code, missing data or a
     * missing list leaves the map untouched while the stream still emits 0, so the subscriber only
     * logs. Errors are printed and never shown to the user.
     */
    private void initTaskMapData() {
        HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().queryBackupTask()
                .flatMap(new Func1<BackupTaskResponse, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(BackupTaskResponse backupTaskResponse) {
                if (backupTaskResponse.getErrorCode() == 0) {
                    if (backupTaskResponse.getData() != null && backupTaskResponse.getData().getTaskList() != null) {
                        List<BackupTaskInfo> list = backupTaskResponse.getData().getTaskList();
                        for (BackupTaskInfo task : list) {
                            // Keyed by backup type so the back handler can look up the QQ task id
                            // by type.
                            taskIdMap.put(task.getBackupType(), task.id);
                        }
                    }
                }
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

    @Override
    public boolean onBackPressedSupport() {
        if (!isSelectedChange()) {
            _mActivity.onBackPressedSupport();
            return true;
        }
        DMCSDK.getInstance().getBackupTaskSetting().setBackupQQPic(mTaskSetting.getBackQQPic());
        DMCSDK.getInstance().getBackupTaskSetting().setBackQQVideo(mTaskSetting.getBackQQVideo());
        DMCSDK.getInstance().getBackupTaskSetting().setBackQQDoc(mTaskSetting.getBackQQDoc());
        DMCSDK.getInstance().getBackupTaskSetting().setBackQQOther(mTaskSetting.getBackQQOther());
        // The QQ folder passed to startBackupFile comes from this record's qqPath.
        FileBackupPathSetting weChat = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
        if (weChat != null) {
            DMCSDK.getInstance().getBackupTaskSetting().setAutoBackupWechat(mTaskSetting.getStartBackupWechat());
            TipDialog waitDialog = WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
            // Non-cancelable, so the user cannot leave while the stop/start requests are in
            // flight; both success and error handlers dismiss it.
            waitDialog.setCancelable(false);
            // Bit flags: 1 pictures, 2 videos, 4 documents, 8 others
            int backQQAll = 0;
            // Example: pictures and documents on gives 1 | 4 = 5; all four on gives 15.
            if (mTaskSetting.getBackQQPic() == 1) {
                backQQAll = backQQAll | 1;
            }
            if (mTaskSetting.getBackQQVideo() == 1) {
                backQQAll = backQQAll | (1 << 1);
            }
            if (mTaskSetting.getBackQQDoc() == 1) {
                backQQAll = backQQAll | (1 << 2);
            }
            if (mTaskSetting.getBackQQOther() == 1) {
                backQQAll = backQQAll | (1 << 3);
            }
            // Backup type 2 is the QQ backup task
            if (taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_QQ) != null) {
                // Copied into an effectively final local so that the anonymous Func1 can capture
                // it.
                int finalBackQQAll = backQQAll;
                BackupManager.getManager().stopTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_QQ, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_QQ))
                        .flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(BaseResponse baseResponse) {
                                return BackupManager.getManager().startBackupFile(CloudFileTaskInfo.TYPE_BACKUP_QQ, finalBackQQAll, weChat.getQqPath());
                            }
                        }).
                        subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                WaitDialog.dismiss();
                                // This check runs only after the restart has succeeded.
                                if (powerLowForbid && App.getInstance().getPower().getPower() <= 15) {
                                    BackupManager.getManager().stopSyncTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_QQ, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_QQ));
                                }
                                // Other screens learn through the bus that a task was added and
                                // that task counts changed, and then the fragment closes.
                                BusProvider.getBus().post(new BackupAddFinishEvent(true));
                                BusProvider.getBus().post(new TaskCountChangeEvent(0, 2));
                                _mActivity.onBackPressedSupport();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure the dialog closes but the screen stays open. The SDK
                                // flags were already updated, so pressing back again finds no
                                // change and simply leaves.
                                WaitDialog.dismiss();
                                Log.e(TAG, "Restart QQ backup failed", throwable);
                            }
                        });
            } else {
                // No QQ task id is known, so a new task is started directly without a stop first.
                BackupManager.getManager().startBackupFile(CloudFileTaskInfo.TYPE_BACKUP_QQ, backQQAll, weChat.getQqPath())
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
                                Log.e(TAG, "Start QQ backup failed", throwable);
                            }
                        });
            }
        } else {
            _mActivity.onBackPressedSupport();
        }
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns true as soon as any of the four flags differs between the SDK setting and
     * mTaskSetting, checking pictures, videos, documents and others in that order.
     */
    private boolean isSelectedChange() {
        if (DMCSDK.getInstance().getBackupTaskSetting().getBackQQPic() != mTaskSetting.getBackQQPic()) {
            return true;
        }
        if (DMCSDK.getInstance().getBackupTaskSetting().getBackQQVideo() != mTaskSetting.getBackQQVideo()) {
            return true;
        }
        if (DMCSDK.getInstance().getBackupTaskSetting().getBackQQDoc() != mTaskSetting.getBackQQDoc()) {
            return true;
        }
        if (DMCSDK.getInstance().getBackupTaskSetting().getBackQQOther() != mTaskSetting.getBackQQOther()) {
            return true;
        }
        return false;
    }

}
