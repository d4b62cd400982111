/*
 * Shows and drives the album backup card: a switch to turn backup on, a closed panel with the
 * phone model, and an open panel with progress for the album backup task. Turning the switch on
 * checks that device tasks are initialized, asks for consent on mobile data, creates the cloud
 * backup folder, saves the start flag and starts the backup. While backup is on, a Timer polls the
 * backup task list every 2 s. Each response is posted on the event bus, stored in taskIdMap and
 * the transfer task lists, and the album task is drawn by updateBackupState on the main thread.
 * initPhoneType must run before initBackupState or any use of the switch, because it sets the host
 * activity and the task map they use.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IBackupService;
import com.zenribex.dmcsdk.model.CloudFileTaskInfo;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.BackupAddFinishEvent;
import com.elnolix.cloud.event.BackupTasksEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.filemanager.backup.FileBackupService;
import com.elnolix.cloud.filemanager.upload.TransferTaskManager;
import com.elnolix.cloud.model.AlbumBackupPathSetting;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.fragment.TaskListFragment;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.elnolix.network.beans.backup.BackupTaskResponse;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import longsys.commonlibrary.util.CommonUtil;
import longsys.commonlibrary.util.NetWorkUtil;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlbumBackupView extends FrameLayout {
    private static final String TAG = "AlbumBackupView";
    @BindView(R.id.btn_bind_allow_switch)
    SwitchButton mToggleMedia;
    @BindView(R.id.ll_state_close)
    LinearLayout ll_state_close;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.ll_state_open)
    LinearLayout ll_state_open;
    @BindView(R.id.iv_task_run)
    ImageView iv_task_run;
    @BindView(R.id.tv_task_speed)
    TextView tv_task_speed;
    @BindView(R.id.tv_task_info)
    TextView tv_task_info;
    @BindView(R.id.tv_task_title)
    TextView tv_task_title;
    @BindView(R.id.progressbar_task)
    ProgressBar progressbar_task;
    /**
     * Polling timer and its task; both are non-null only between queryBackupData and stopQuery.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask;
    private SupportActivity _mActivity;
    private Context mContext;
    private SimpleDateFormat mDataFormat;
    /**
     * Latest backup task list from a poll, reset to null by stopQuery, so getBackupTaskResponse
     * returns null until the next poll arrives.
     */
    private BackupTaskResponse backupTaskResponse;
    /**
     * Maps each backup type to the last task of that type in the latest poll; a later task of the
     * same type overwrites an earlier one.
     */
    private Map<Integer, BackupTaskInfo> taskIdMap;
    /**
     * Low-battery preference, read once in initPhoneType; updateBackupState reads the same
     * preference again on every call.
     */
    private boolean powerLowForbid;

    public AlbumBackupView(@NonNull Context context) {
        this(context, null);
    }

    public AlbumBackupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumBackupView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        // The formatter is built after initView, which is safe because no listener set up there
        // formats dates.
        mDataFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then attached with addView at the end, so
        // ButterKnife binds the fields against the inflated tree rather than this view.
        View mView = inflater.inflate(R.layout.view_album_backup, null);
        ButterKnife.bind(this, mView);
        // Only a change to checked does anything; unchecking by hand runs no code here.
        mToggleMedia.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                if (MainActivity.mTaskInited) {
                    // On mobile data the user is asked first; on any other connection the backup
                    // starts right away.
                    if (CommonUtil.isMobile(mContext)) {
                        showBackupConsultDialog();
                    } else {
                        startAlbumBackup();
                    }
                } else {
                    ToastUtil.showToast(mContext, R.string.DL_Device_Initing);
                    // The switch is turned back off 100 ms later through the main handler, not
                    // inside this listener.
                    App.getInstance().getMainHandler().postDelayed(
                            () -> mToggleMedia.setCheckNoEvent(false),
                            100);
                }
            }
        });
        // Tapping the open panel pushes the task list fragment with argument 2; _mActivity must
        // already be set by initPhoneType.
        ll_state_open.setOnClickListener(v -> _mActivity.start(TaskListFragment.newInstance(2)));
        addView(mView);
    }

    /**
     * Stores the host activity, shows the phone model and creates taskIdMap; the polling task and
     * startAlbumBackup dereference taskIdMap, so this must run first.
     */
    public void initPhoneType(SupportActivity activity) {
        _mActivity = activity;
        tv_phone.setText(AndroidConfig.getPhoneModel());
        powerLowForbid = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
        taskIdMap = new HashMap<>();
        try {
            // The switch is hidden when the stored setting says backup was already started (flag
            // 1) and shown in every other case, including no stored setting.
            BackupTaskSetting backupTaskSetting = DataSupport.findFirst(BackupTaskSetting.class);
            if (backupTaskSetting != null && backupTaskSetting.getStartBackupMedia() == 1) {
                mToggleMedia.setVisibility(GONE);
            } else {
                mToggleMedia.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            XLog.d("aaaaa initBackupState DataSupport not init");
        }
    }

    /**
     * 根据备份设置刷新开关和状态显示
     */
    public void initBackupState() {
        // Without a setting there is nothing to show, and checkBackupPath below would dereference
        // it, so this early return also protects that call.
        if (BackupManager.getBackupTaskSetting() == null) {
            return;
        }
        XLog.d("aaaaa initBackupState:" + BackupManager.getBackupTaskSetting().getStartBackupMedia());
        if (BackupManager.getBackupTaskSetting().getStartBackupMedia() == 1) {
            mToggleMedia.setVisibility(GONE);
            ll_state_close.setVisibility(GONE);
            ll_state_open.setVisibility(VISIBLE);
            // Backup is on, so polling starts and later fills the open panel.
            queryBackupData();
        } else {
            mToggleMedia.setVisibility(VISIBLE);
            mToggleMedia.setCheckNoEvent(false);
            ll_state_close.setVisibility(VISIBLE);
            ll_state_open.setVisibility(GONE);
            stopQuery();
        }
        // Runs in both branches so the path-error flag is current before the user turns the switch
        // on.
        checkBackupPath();
    }

    /**
     * Shows the closed panel and stops polling, but leaves the switch's visibility as it is.
     */
    public void resetBackupState() {
        mToggleMedia.setCheckNoEvent(false);
        ll_state_close.setVisibility(VISIBLE);
        ll_state_open.setVisibility(GONE);
        stopQuery();
    }

    /**
     * 看DCM库中MediaDirPaths是不是空
     */
    private void initAlbumDirPath() {
        if (BackupManager.getBackupTaskSetting() == null) {
            return;
        }
        // A null list is replaced by a new empty one, so the size check below then adds the
        // default camera folder and saves it.
        List<String> mediaDirPaths = BackupManager.getBackupTaskSetting().getMediaDirPaths();
        if (mediaDirPaths == null) {
            mediaDirPaths = new ArrayList<>();
        }
        if (mediaDirPaths.size() == 0) {
            //以默认路径生成
            mediaDirPaths.add("/storage/emulated/0/DCIM/Camera/");
            BackupManager.getBackupTaskSetting().setMediaDirPaths(mediaDirPaths);
            BackupManager.getBackupTaskSetting().save();
        }
        // The app's folder list is copied into the SDK's own backup setting so both hold the same
        // folders.
        DMCSDK.getInstance().getBackupTaskSetting().setMediaDirPaths(BackupManager.getBackupTaskSetting().getMediaDirPaths());
    }

    public BackupTaskResponse getBackupTaskResponse() {
        return backupTaskResponse;
    }

    /**
     * Can be called from any thread: the two preferences are read on the caller's thread and all
     * view work is posted to the main handler.
     */
    public void updateBackupState(BackupTaskInfo task) {
        boolean isBackupWifiOnly = SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY");
        boolean isPowerLowCheck = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
        App.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BackupManager.getBackupTaskSetting() == null) {
                    return;
                }
                // The panels are first brought in line with the stored start flag; if backup is
                // off, polling also stops.
                if (BackupManager.getBackupTaskSetting().getStartBackupMedia() == 1) {
                    mToggleMedia.setCheckNoEvent(true);
                    ll_state_close.setVisibility(GONE);
                    ll_state_open.setVisibility(VISIBLE);
                } else {
                    mToggleMedia.setCheckNoEvent(false);
                    ll_state_close.setVisibility(VISIBLE);
                    ll_state_open.setVisibility(GONE);
                    stopQuery();
                }
                // Progress is completed over total as a float times 100, e.g. 3 of 12 gives 25.
                // With 0 total files, 0/0 is NaN, which casts to 0.
                progressbar_task.setProgress((int) (((float) task.getCompletedFiles() / task.getTotalFiles()) * 100));
                switch (task.getStatus()) {
                    // Status 0 is drawn as running, with speed and progress; with no total yet it
                    // shows the scanning text and an empty speed.
                    case 0:
                        progressbar_task.setVisibility(VISIBLE);
                        tv_task_info.setTextColor(mContext.getColor(R.color.black_909399));
                        iv_task_run.setImageResource(R.drawable.icon_backup_run);
                        tv_task_speed.setVisibility(VISIBLE);
                        if (task.getTotalFiles() == 0) {
                            tv_task_title.setVisibility(GONE);
                            tv_task_info.setText(R.string.DL_Album_Backup_Scanning);
                            tv_task_speed.setText("");
                        } else {
                            tv_task_title.setVisibility(VISIBLE);
                            tv_task_info.setText(R.string.DL_Album_Backuping);
                            tv_task_speed.setText(String.format("%s/s", FileInfoUtils.getLegibilityFileSize(task.getSpeed())));
                            // The title gets completed and remaining counts, e.g. 3 done of 12
                            // gives 3 and 9.
                            tv_task_title.setText(String.format(mContext.getString(R.string.DL_Album_Backup_Title), task.getCompletedFiles(), task.getTotalFiles() - task.getCompletedFiles()));
                        }
                        break;
                    // Status 1 is drawn as waiting, unless Wi-Fi-only is set and Wi-Fi is not
                    // connected; in that case it shows the no-Wi-Fi text and the stop icon.
                    case 1:
                        if (isBackupWifiOnly && !NetWorkUtil.isNetWorkConnected(App.getInstance(), ConnectivityManager.TYPE_WIFI)) {
                            progressbar_task.setVisibility(VISIBLE);
                            tv_task_info.setTextColor(mContext.getColor(R.color.black_909399));
                            tv_task_info.setText(mContext.getText(R.string.DM_Tasklist_Remind_Nowifi));
                            tv_task_speed.setVisibility(GONE);
                            tv_task_title.setVisibility(VISIBLE);
                            tv_task_title.setText(String.format(mContext.getString(R.string.DL_Album_Backup_Title), task.getCompletedFiles(), task.getTotalFiles() - task.getCompletedFiles()));
                            iv_task_run.setImageResource(R.drawable.icon_backup_stop);
                            break;
                        }
                        tv_task_title.setVisibility(VISIBLE);
                        progressbar_task.setVisibility(VISIBLE);
                        tv_task_info.setTextColor(mContext.getColor(R.color.black_909399));
                        tv_task_info.setText(mContext.getText(R.string.DL_Task_Waiting));
                        tv_task_speed.setVisibility(GONE);
                        iv_task_run.setImageResource(R.drawable.icon_backup_run);
                        break;
                    // Status 2 is drawn as paused; the reason text picks no Wi-Fi first, then low
                    // battery, then a plain pause.
                    case 2:
                        progressbar_task.setVisibility(VISIBLE);
                        tv_task_info.setTextColor(mContext.getColor(R.color.black_909399));
                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
                        // Counts as Wi-Fi unless there is an active, available, connected network
                        // whose type name is not WIFI; with no active network it is true.
                        boolean isWifiAvailable = !(nInfo != null && nInfo.isAvailable() && (NetworkInfo.State.CONNECTED == nInfo.getState()) && !nInfo.getTypeName().equals("WIFI"));

                        // Battery level 15 or lower counts as low, e.g. 15 is low and 16 is not.
                        boolean isPhoneLow = App.getInstance().getPower().getPower() <= 15;

                        if (isBackupWifiOnly && !isWifiAvailable) {
                            tv_task_info.setText(mContext.getText(R.string.DM_Tasklist_Remind_Nowifi));
                        } else if (isPowerLowCheck && isPhoneLow) {
                            tv_task_info.setText("电量低于15%时暂停备份");
                        } else {
                            tv_task_info.setText(R.string.DL_Album_Backup_Pause);
                        }
                        tv_task_speed.setVisibility(GONE);
                        tv_task_title.setVisibility(VISIBLE);
                        tv_task_title.setText(String.format(mContext.getString(R.string.DL_Album_Backup_Title), task.getCompletedFiles(), task.getTotalFiles() - task.getCompletedFiles()));
                        iv_task_run.setImageResource(R.drawable.icon_backup_stop);
                        break;
                    // Status 3 is drawn as finished: progress and speed are hidden and the last
                    // completion time is shown.
                    case 3:
                        tv_task_title.setVisibility(VISIBLE);
                        tv_task_title.setText(AndroidConfig.getPhoneModel());
                        tv_task_speed.setVisibility(GONE);
                        progressbar_task.setVisibility(GONE);
                        // The completion date is in seconds and is scaled to milliseconds for
                        // Date, e.g. 60 becomes 60000.
                        String lastDate = mDataFormat.format(new Date(task.getCompleteDate() * 1000L));
                        tv_task_info.setText(String.format(mContext.getString(R.string.DL_Album_Backup_History), lastDate));
                        tv_task_info.setTextColor(mContext.getColor(R.color.black_909399));
                        iv_task_run.setImageResource(R.drawable.icon_backup_run);
                        break;
                    // Status 4 is drawn as an error: red text from the task's error number and the
                    // error icon.
                    case 4:
                        progressbar_task.setVisibility(VISIBLE);
                        tv_task_info.setTextColor(Color.parseColor("#f03d1e"));
                        tv_task_info.setText(ErrorMessageExchange.getTransferErrorMessage(task.getErrNo()));
                        tv_task_speed.setVisibility(GONE);
                        tv_task_title.setVisibility(VISIBLE);
                        tv_task_title.setText(String.format(mContext.getString(R.string.DL_Album_Backup_Title), task.getCompletedFiles(), task.getTotalFiles() - task.getCompletedFiles()));
                        iv_task_run.setImageResource(R.drawable.icon_backup_error);
                        break;
                }
            }
        });
    }

    /**
     * 弹出流量备份提醒弹窗
     */
    private void showBackupConsultDialog() {
        // The dialog body is a plain TextView with 14 dp top and bottom padding, added into the
        // layout's content container.
        CustomDialog.show(_mActivity, R.layout.dialog_content, (dialog, v) -> {
            TextView tv_title = v.findViewById(R.id.tv_title);
            RelativeLayout layout_erc_content = v.findViewById(R.id.dialog_content);
            TextView mTvContent = new TextView(mContext);
            mTvContent.setGravity(Gravity.CENTER);
            mTvContent.setTextSize(14);
            mTvContent.setTextColor(Color.parseColor("#7f7f7f"));
            mTvContent.setPadding(0, Kits.Dimens.dpToPxInt(mContext, 14), 0,
                    Kits.Dimens.dpToPxInt(mContext, 14));
            layout_erc_content.addView(mTvContent);
            tv_title.setText(R.string.DL_Cellular_Transfer_Note);
            mTvContent.setText(R.string.DL_Backup_Cellular_Tips);
            View tv_btn_ok = v.findViewById(R.id.tv_btn_ok);
            tv_btn_ok.setOnClickListener(v1 -> {
                // Choosing to continue turns Wi-Fi-only off before starting, so the waiting and
                // paused states above no longer show the no-Wi-Fi text.
                SpUtil.put("DEFAULT", "BACKUP_WIFI_ONLY", false);
                startAlbumBackup();
                dialog.doDismiss();

            });
            View tv_btn_cancel = v.findViewById(R.id.tv_btn_cancel);
            tv_btn_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining keeps Wi-Fi-only on and turns the switch back off.
                    SpUtil.put("DEFAULT", "BACKUP_WIFI_ONLY", true);
                    mToggleMedia.setCheckNoEvent(false);
                    dialog.doDismiss();
                }
            });
        });
    }

    /**
     * 验证默认备份路径
     */
    private void checkBackupPath() {
        // The caller must ensure a backup setting exists, because it is dereferenced here without
        // a check.
        boolean startMedia = (BackupManager.getBackupTaskSetting().getStartBackupMedia() == 1);
        AlbumBackupPathSetting albumBackupPathSetting = BackupManager.getSelectedAlbumPathSetting();
        String path;
        // With no selected path, a default under the space root named after the phone model is
        // used, and a selected path setting holding that name is saved.
        if (albumBackupPathSetting == null) {
            //没有已选的备份路径，以默认路径生成
            path = App.getInstance().getMySpaceRootPath() + File.separator + "来自" + AndroidConfig.getPhoneModel() + "的相册备份";
            String path_name = "来自" + AndroidConfig.getPhoneModel() + "的相册备份";
            new AlbumBackupPathSetting(path_name, System.currentTimeMillis(), true).save();
        } else {
            path = albumBackupPathSetting.getPath();
        }
        String defaultPath = path;
        // Verifies the path for this phone's unique ID. Only a NOT_EXIST status with backup
        // already on leads to creating the folder; any other status passes through unchanged.
        BackupManager.getManager().verifyBackup(path, AndroidUuidUtil.getInstance().getUniqueID())
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Integer status) {
                        if (status == IBackupService.VertifyStatus.NOT_EXIST.ordinal()) {
                            //路径不存在，已开启相册备份时需要初始化路径
                            if (startMedia) {
                                return initBackupFolder(defaultPath);
                            } else
                                return Observable.just(status);
                        } else {
                            return Observable.just(status);
                        }
                    }
                })//验证备份路径是否存在
                .compose(_mActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer errCode) {
                        // A result of 0 clears the shared path-error flag and every other result
                        // sets it; startAlbumBackup reads this flag before doing anything.
                        if (errCode == 0) {
                            //路径可用
                            FileBackupService.setIsPathError(false);
                        } else if (errCode == 15000) {
                            FileBackupService.setIsPathError(true);
                        } else {
                            FileBackupService.setIsPathError(true);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 把备份路径创建到云端
     *
     * @param defaultPath 备份路径
     * @return 状态码
     */
    private Observable<Integer> initBackupFolder(String defaultPath) {
        // Emits the status code from creating the backup folder for this phone ID;
        // startAlbumBackup treats 0 as success.
        return BackupManager.getManager().setBackupByPhoneID(defaultPath, AndroidUuidUtil.getInstance().getUniqueID());
    }

    /**
     * Subscription of the latest start request made by startAlbumBackup.
     */
    Subscription initSp;

    private void startAlbumBackup() {
        // Records an analytics event for the open attempt before any check.
        MobclickAgent.onEvent(mContext, "event_photobackup_open");
        // A path error recorded by checkBackupPath blocks the start and turns the switch back off.
        if (FileBackupService.isIsPathError()) {
            //路径有误，关闭相册备份开关
            App.getInstance().getMainHandler().post(() -> {
                mToggleMedia.setCheckNoEvent(false);
            });
            ToastUtil.showToast(_mActivity, "请先配置正确备份路径");
            return;
        }
        // The wait dialog cannot be cancelled; each exit path below dismisses it.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(false);
        initAlbumDirPath();
        // The selected path is looked up with the isSelected flag stored as 1; with none, the
        // start is abandoned.
        AlbumBackupPathSetting desPath = DataSupport.where("isSelected = ?", "1").findFirst(AlbumBackupPathSetting.class);
        if (desPath == null) {
            WaitDialog.dismiss();
            App.getInstance().getMainHandler().post(() -> {
                mToggleMedia.setCheckNoEvent(false);
            });
            return;
        }
        initSp = initBackupFolder(desPath.getPath())
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Integer initErrCode) {
                        // Only when folder creation returns 0 is the start flag saved, mirrored to
                        // the SDK and the backup started with arguments 0 and 3 on the selected
                        // path. Any other code becomes -2.
                        if (initErrCode == 0) {
                            BackupManager.getBackupTaskSetting().setStartBackupMedia(1);
                            BackupManager.getBackupTaskSetting().save();
                            XLog.d("initDataBase", " mTaskSetting.save name : " + LitePal.getDatabase().getPath());
                            DMCSDK.getInstance().getBackupTaskSetting().setStartBackupMedia(BackupManager.getBackupTaskSetting().getStartBackupMedia());
                            return BackupManager.getManager().startBackupFile(0, 3, desPath.getPath());
                        }
                        return Observable.just(-2);
                    }
                }).compose(_mActivity.bindToLifecycle())
                .onBackpressureLatest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer errCode) {
                        WaitDialog.dismiss();
                        // Codes -1 and -2 show the path toast here and then also reach the failure
                        // branch below, since they are not 0.
                        if (errCode == -1 || errCode == -2) {
                            mToggleMedia.setCheckNoEvent(false);
                            ToastUtil.showToast(_mActivity, "请先配置正确路径");
                        }
                        if (errCode == 0) {
                            queryBackupData();
                            // taskIdMap still holds the previous poll's tasks, because stopQuery
                            // does not clear it and the new timer's first run is 1 s away. An
                            // album task found there is stopped when low battery is at 15 or
                            // below.
                            if (powerLowForbid && App.getInstance().getPower().getPower() <= 15 && taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM) != null)
                                BackupManager.getManager().stopSyncTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_ALBUM, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM).getId());
                            BusProvider.getBus().post(new BackupAddFinishEvent(true));
                        } else {
                            mToggleMedia.setCheckNoEvent(false);
                            ToastUtil.showErrorToast(_mActivity, "备份开启失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        WaitDialog.dismiss();
                        mToggleMedia.setCheckNoEvent(false);
                    }
                });
    }

    /**
     * Any earlier timer is cancelled first, so only one poller runs; the first poll comes after 1
     * s, then one every 2 s.
     */
    private void queryBackupData() {
        stopQuery();
        mTimerTask = new QueryTimeTask(AlbumBackupView.this);
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 1000, 2000);
    }

    private void stopQuery() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            // Cancelling the timer ends its thread, and purge drops any cancelled tasks still
            // queued.
            mTimer.purge();
            mTimer = null;
        }
        backupTaskResponse = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling when the view leaves the window, so the timer thread does not keep
        // querying for a detached view.
        stopQuery();
    }

    /**
     * Runs on the Timer's own thread and holds the view weakly, so a pending timer does not keep
     * the view alive; once the view is collected, each run returns at once.
     */
    private static class QueryTimeTask extends TimerTask {
        private final WeakReference<AlbumBackupView> reference;

        public QueryTimeTask(AlbumBackupView view) {
            super();
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AlbumBackupView view = reference.get();
            if (view == null) {
                return;
            }
            // Without a connected device that has a UUID, this poll is skipped and the next one
            // tries again.
            if (DMCSDK.getInstance().getConnectingDevice() == null ||
                    DMCSDK.getInstance().getConnectingDevice().getUuid() == null) {
                return;
            }
            HttpServiceApi.getInstance()
                    .getFileManagerModule()
                    .getFileBackupApi()
                    .queryBackupTask()
                    .compose(view._mActivity.bindToLifecycle())
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BackupTaskResponse>() {
                        @Override
                        public void call(BackupTaskResponse backupTaskResponse) {
                            view.backupTaskResponse = backupTaskResponse;
                            XLog.d("aaaaa QueryTimeTask");
                            BusProvider.getBus().post(new BackupTasksEvent(backupTaskResponse));
                            BusProvider.getBus().post(new TaskCountChangeEvent(-1, -1));
                            // The map is cleared before the response is checked, so an error or
                            // empty response leaves it empty until a good poll.
                            view.taskIdMap.clear();
                            if (backupTaskResponse == null || backupTaskResponse.getErrorCode() != 0
                                    || backupTaskResponse.getData().getTaskList() == null)
                                return;
                            for (BackupTaskInfo backupTask : backupTaskResponse.getData().getTaskList()) {
                                // Only album tasks update the card, and only while a device is
                                // still connected when the response arrives.
                                if (backupTask.getBackupType() == CloudFileTaskInfo.TYPE_BACKUP_ALBUM && DMCSDK.getInstance().getConnectingDevice() != null)
                                    view.updateBackupState(backupTask);
                                view.taskIdMap.put(backupTask.getBackupType(), backupTask);
                                // Tasks with status 1 are added as waiting and status 0 as
                                // running; any other status is removed from the transfer lists by
                                // task ID.
                                if (backupTask.getStatus() == 1 || backupTask.getStatus() == 0) {
                                    if (backupTask.getStatus() == 1)
                                        TransferTaskManager.addWaittingTask(backupTask);
                                    if (backupTask.getStatus() == 0)
                                        TransferTaskManager.addRunningTask(backupTask);
                                } else {
                                    TransferTaskManager.removeBackupActionTask(backupTask.getId());
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Poll failures are ignored; the next timer run simply queries again.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }
}
