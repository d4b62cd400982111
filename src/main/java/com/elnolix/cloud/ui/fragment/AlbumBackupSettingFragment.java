/*
 * Screen where the user turns automatic album backup on or off and picks the remote folder that
 * album files go to. initData loads the stored BackupTaskSetting, copies its flags and media
 * folders into the DMCSDK settings, and makes sure the backup folder is known: it fetches the
 * private space root first if needed, then checks the folder with BackupManager. The media switch
 * drives the two main flows: startAlbumBackup creates the folder and starts the album task, and
 * showClearTaskRecordDialog stops the task and clears its records. taskIdMap holds the server's
 * backup tasks by type and is shared by these flows, the low-battery check and the settings row.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.elnolix.cloud.event.HomeUserGuideEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.filemanager.backup.FileBackupService;
import com.elnolix.cloud.model.AlbumBackupPathSetting;
import com.elnolix.cloud.model.BackupPathSetting;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.fragment.settings.TaskSettingsFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.SettingUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.elnolix.network.beans.backup.BackupTaskResponse;
import com.elnolix.network.beans.filemanage.SpaceResponse;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;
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

/**
 * The layout is bound through ButterKnife and the fragment is hosted by the Fragmentation library,
 * so _mActivity, start, startForResult and the support lifecycle callbacks come from
 * SupportFragment.
 */
public class AlbumBackupSettingFragment extends SupportFragment {
    private static final String TAG = AlbumBackupSettingFragment.class.getName();
    @BindView(R.id.btn_media_switch)
    SwitchButton mToggleMedia;
    @BindView(R.id.tv_backup_path_error)
    TextView mTvBackupPathError;
    @BindView(R.id.rl_select_album)
    RelativeLayout mToggleSelectAlbum;
    @BindView(R.id.tv_backup_info_setting_tip)
    TextView mTvBackupInfoTip;
    @BindView(R.id.tx_backPath)
    TextView tx_backPath;

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    /**
     * Holds the subscription of the last start-backup chain; it is assigned only in
     * startAlbumBackup.
     */
    Subscription initSp;
    /**
     * Copied from shared preferences in onSupportVisible each time the screen becomes visible.
     */
    private boolean backupWifiOnly;
    /**
     * Also read in onSupportVisible; when true, startAlbumBackup stops the album task right after
     * it starts if the battery is at or below 15.
     */
    private boolean powerLowForbid;
    /**
     * Local copy of the stored backup flags and media folders; initData leaves the screen at once
     * when it is null, so the other methods can use it without a null check.
     */
    private BackupTaskSetting mTaskSetting;
    /**
     * Set when the user leaves for the system auto-start settings from showWarningDialog; onResume
     * clears it and starts the backup once.
     */
    private boolean isToggleBackupMedia;
    /**
     * Server backup tasks keyed by backup type, filled by getBackupTask; a later task of the same
     * type replaces an earlier one.
     */
    private Map<Integer, BackupTaskInfo> taskIdMap;
    /**
     * Read from the "FromGuide" argument; when true, onDestroy posts HomeUserGuideEvent.
     */
    private boolean mFromGuide;



    /**
     * Builds the fragment with an empty argument bundle, so getBoolean("FromGuide") in initData
     * falls back to false.
     */
    public static AlbumBackupSettingFragment newInstance() {
        Bundle args = new Bundle();
        AlbumBackupSettingFragment fragment = new AlbumBackupSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Stores fromGuide under the "FromGuide" key that initData reads back.
     */
    public static AlbumBackupSettingFragment newInstance(boolean fromGuide) {
        Bundle args = new Bundle();
        args.putBoolean("FromGuide", fromGuide);
        AlbumBackupSettingFragment fragment = new AlbumBackupSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * No presenter is used; the screen talks to BackupManager and the HTTP API directly.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_autobackup;
    }

    /**
     * The order matters here. taskIdMap is created before the null check so that click handlers
     * and dialogs never see a null map. The early return pops the fragment when the backup module
     * has not produced a setting yet.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        // The title bar's task button opens the task list, and its back button goes through the
        // activity's back handling rather than popping the fragment directly.
        mTitleBar.hideEditLayout().showTaskStatusBtn().setBackupEntranceBtnListener(view -> start(TaskListFragment.newInstance(false))).setBackListener(view -> _mActivity.onBackPressedSupport());
        mTaskSetting = BackupManager.getBackupTaskSetting();
        mFromGuide = getArguments().getBoolean("FromGuide");

        taskIdMap = new HashMap<>();

        if (mTaskSetting == null) {
            ToastUtil.showErrorToast(_mActivity, "备份模块还未就绪..");
            _mActivity.onBackPressedSupport();
            return;
        }

        // Pushes the stored on/off flag into the SDK before anything else, so the SDK and this
        // screen agree from the start.
        DMCSDK.getInstance().getBackupTaskSetting().setStartBackupMedia(mTaskSetting.getStartBackupMedia());
        initToggleMedia();
        initAlbumDirPath();

        // checkBackupPath needs the private space root to build the default folder. When the root
        // is not cached yet, initRootPath fetches it and then calls checkBackupPath on success or
        // failure.
        if (App.getInstance().getMySpaceRootPath() == null) {
            initRootPath();
        } else checkBackupPath();

        // Task ids are only needed while backup is on, to stop the task or for the low-battery
        // check. When backup is off the map stays empty until startAlbumBackup refreshes it.
        if (mTaskSetting.getStartBackupMedia() == 1) {
            initTaskMapData();
        }

    }

    /**
     * Runs getBackupTask only for its side effect of filling taskIdMap; the emitted value is
     * always 0 and is only logged.
     */
    private void initTaskMapData() {
        getBackupTask().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer res) {
                        Log.d(TAG, "GetBackupData res : " + res);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Ensures at least one local media folder is configured. A null or empty list is replaced by
     * the camera folder on primary storage and saved. The list is then handed to the SDK.
     */
    private void initAlbumDirPath() {

        List<String> mediaDirPaths = mTaskSetting.getMediaDirPaths();

        if (mediaDirPaths == null) {
            mediaDirPaths = new ArrayList<>();
        }

        if (mediaDirPaths.size() == 0) {
            mediaDirPaths.add("/storage/emulated/0/DCIM/Camera/");
            mTaskSetting.setMediaDirPaths(mediaDirPaths);
            mTaskSetting.save();
        }

        DMCSDK.getInstance().getBackupTaskSetting().setMediaDirPaths(mTaskSetting.getMediaDirPaths());

    }

    /**
     * Decides which remote folder the album backup uses and checks it on the server. If no
     * AlbumBackupPathSetting is selected, it builds the default from the space root,
     * File.separator and a label containing the phone model, and saves a new setting. verifyBackup
     * then reports the folder's status for this device's unique id. A folder that does not exist
     * is only created while backup is on. The subscriber shows the result and dismisses the
     * WaitDialog that initRootPath may have opened.
     */
    private void checkBackupPath() {
        boolean isStartMedia = mTaskSetting.getStartBackupMedia() == 1;
        String defaultPath = null;

        AlbumBackupPathSetting mAlbumPathSetting = BackupManager.getSelectedAlbumPathSetting();

        if (mAlbumPathSetting == null) {
            // Example: with a space root of "/home", the default becomes "/home" + File.separator
            // + the label. The new setting saved below gets the label, the current time and true,
            // not this full path.
            defaultPath = App.getInstance().getMySpaceRootPath() + File.separator + "来自" + AndroidConfig.getPhoneModel() + "的相册备份";
            String albumName = "来自" + AndroidConfig.getPhoneModel() + "的相册备份";
            mAlbumPathSetting = new AlbumBackupPathSetting(albumName, System.currentTimeMillis(), true);
            mAlbumPathSetting.save();
        } else {
            defaultPath = mAlbumPathSetting.getPath();
        }
        // Copied into an effectively final local so the anonymous Func1 and Action1 below can
        // capture it.
        String finalDefaultPath = defaultPath;
        BackupManager.getManager().verifyBackup(defaultPath, AndroidUuidUtil.getInstance().getUniqueID()).flatMap(new Func1<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(Integer res) {
                // The status arrives as an int, so it is compared with the enum's ordinal. When
                // the folder is missing and backup is off, the status passes through unchanged and
                // ends up in the error branch below.
                if (res == IBackupService.VertifyStatus.NOT_EXIST.ordinal()) {
                    if (isStartMedia)
                        return initBackupFolder(finalDefaultPath);
                    else return Observable.just(res);
                }
                return Observable.just(res);
            }
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer res) {

                // Converts the raw path into a user-facing form; when that comes back empty, the
                // raw path is shown instead.
                String path = FileOperationHelper.getInstance().getDisplayPath(_mActivity, finalDefaultPath);

                if (res == 0) {
                    if (TextUtils.isEmpty(path))
                        path = finalDefaultPath;
                    // The path is inserted into the reminder string, and the span then colours the
                    // path's first occurrence in the formatted text.
                    String strText = String.format(getString(R.string.DM_Backup_Settings_Auto_Remind), path);
                    SpannableStringBuilder style = new SpannableStringBuilder(strText);
                    int start = strText.indexOf(path);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_3a6899)), start, start + path.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tx_backPath.setText(style);
                    FileBackupService.setIsPathError(false);
                } else if (res == 15000) {
                    mTvBackupPathError.setText(ErrorMessageExchange.getErrorMessage(_mActivity, res));
                    FileBackupService.setIsPathError(true);
                } else {
                    // isAdded guards getString and getResources, which need an attached fragment,
                    // because this callback runs after an asynchronous call. The error flag below
                    // is still set either way.
                    if (isAdded()) {

                        if (TextUtils.isEmpty(path))
                            path = finalDefaultPath;
                        String strText = String.format(getString(R.string.DM_Backup_Settings_Auto_Remind), path);
                        SpannableStringBuilder style = new SpannableStringBuilder(strText);
                        int start = strText.indexOf(path);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_3a6899)), start, start + path.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tx_backPath.setText(style);

                        mTvBackupPathError.setText(ErrorMessageExchange.getErrorMessage(_mActivity, res));
                        mTvBackupPathError.setVisibility(View.VISIBLE);
                    }
                    // FileBackupService keeps a static path-error flag that the rest of the backup
                    // code can read; each result branch here sets it.
                    FileBackupService.setIsPathError(true);
                }
                WaitDialog.dismiss();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * Asks BackupManager to create or bind the backup folder at defaultPath for this device's
     * unique id; callers treat an emitted 0 as success.
     */
    private Observable<Integer> initBackupFolder(String defaultPath) {
        return BackupManager.getManager().setBackupByPhoneID(defaultPath, AndroidUuidUtil.getInstance().getUniqueID());
    }

    /**
     * Sets the switch and the album-selection row from the stored flag before attaching the
     * listener, so the initial setChecked does not fire the listener.
     */
    private void initToggleMedia() {

        boolean backupMedia = (mTaskSetting.getStartBackupMedia() == 1);
        if (backupMedia) {
            mToggleMedia.setChecked(true);
            mToggleSelectAlbum.setVisibility(View.VISIBLE);
        } else {
            mToggleMedia.setChecked(false);
            mToggleSelectAlbum.setVisibility(View.GONE);
        }
        mToggleSelectAlbum.setOnClickListener(view -> start(BackupMediaSelectFragment.newInstance()));
        mToggleMedia.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning the switch on asks first when CommonUtil.isMobile reports a mobile
                // connection; otherwise backup starts at once. The album row is shown right away,
                // even before the start request finishes.
                if (isChecked) {
                    if (CommonUtil.isMobile(_mActivity)) {
                        showBackupConsultDialog();
                    } else {
                        startAlbumBackup();
                    }

                    mToggleSelectAlbum.setVisibility(View.VISIBLE);
                } else {
                    // Turning the switch off does not stop anything yet; the dialog's confirm
                    // button does the work, and its cancel button turns the switch back on.
                    showClearTaskRecordDialog();
                }
            }
        });
    }

    /**
     * Handles the two settings rows. The backup-info row opens task settings. The path row opens
     * the folder picker only while the switch is off and the device is connected.
     */
    @OnClick({R.id.rl_backup_info_setting, R.id.rl_backup_path_setting})
    void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.rl_backup_info_setting:
                // Collects the album, WeChat and QQ task ids in that order, with 0 for a type that
                // has no task.
                ArrayList<Integer> taskIdList = new ArrayList<>();
                if (taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM) != null) {
                    taskIdList.add(taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM).getId());
                } else taskIdList.add(0);

                if (taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_WECHAT) != null) {
                    taskIdList.add(taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_WECHAT).getId());
                } else taskIdList.add(0);

                if (taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_QQ) != null) {
                    taskIdList.add(taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_QQ).getId());
                } else taskIdList.add(0);

                start(TaskSettingsFragment.newInstance());
                break;
            case R.id.rl_backup_path_setting:
                // The backup folder can only be changed while the media switch is off.
                if (!mToggleMedia.isChecked() && !mToggleMedia.isChecked()) {
                    App.getInstance().getConnectManager().checkDeviceConnect().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean connected) {
                            if (connected) {
                                // Request code 0 is not checked in onFragmentResult, which reacts
                                // to any result that comes back as RESULT_OK.
                                startForResult(BackupPathFragment.newInstance(BackupPathFragment.TYPE_ALBUM), 0);
                            } else {//再去尝试连接
                                ToastUtil.showToast(_mActivity, "正在连接设备，请稍后...");
                                ((MainActivity) _mActivity).getConnectService().startAutoConnectFromResume();
                            }
                        }
                    });
                } else {
                    ToastUtil.showErrorToast(_mActivity, "请先停止备份");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies the folder chosen in BackupPathFragment. The result bundle must carry a
     * BackupPathSetting under "PATH". The setting is saved, then verified, and created for this
     * device when missing, whatever the switch state. The label is redrawn in colorPrimary whether
     * the check passes or fails.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            BackupPathSetting pathSetting = (BackupPathSetting) data.getSerializable("PATH");
            pathSetting.save();

            // Computed once before the asynchronous check, so the same display path is reused in
            // the success, failure and error callbacks.
            String path = FileOperationHelper.getInstance().getDisplayPath(_mActivity, pathSetting.getPath());

            // Hides the old error first, so the view only shows up again if the new folder fails.
            mTvBackupPathError.setVisibility(View.GONE);
            BackupManager.getManager().verifyBackup(pathSetting.getPath(), AndroidUuidUtil.getInstance().getUniqueID()).flatMap(new Func1<Integer, Observable<Integer>>() {
                @Override
                public Observable<Integer> call(Integer res) {
                    if (res == IBackupService.VertifyStatus.NOT_EXIST.ordinal()) {
                        return BackupManager.getManager().setBackupByPhoneID(pathSetting.getPath(), AndroidUuidUtil.getInstance().getUniqueID());
                    }
                    return Observable.just(res);
                }
            }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer res) {
                    if (res == 0) {
                        FileBackupService.setIsPathError(false);
                        String shownPath = path;
                        if (TextUtils.isEmpty(shownPath))
                            shownPath = pathSetting.getPath();
                        String strText = String.format(getString(R.string.DM_Backup_Settings_Auto_Remind), shownPath);
                        SpannableStringBuilder style = new SpannableStringBuilder(strText);
                        int start = strText.indexOf(shownPath);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), start, start + shownPath.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tx_backPath.setText(style);
                    } else {
                        mTvBackupPathError.setText("备份路径不可用请重新设置");
                        mTvBackupPathError.setVisibility(View.VISIBLE);

                        String shownPath = path;
                        if (TextUtils.isEmpty(shownPath))
                            shownPath = pathSetting.getPath();
                        String strText = String.format(getString(R.string.DM_Backup_Settings_Auto_Remind), shownPath);
                        SpannableStringBuilder style = new SpannableStringBuilder(strText);
                        int start = strText.indexOf(shownPath);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), start, start + shownPath.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tx_backPath.setText(style);
                        FileBackupService.setIsPathError(true);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    mTvBackupPathError.setText("备份路径不可用请重新设置");
                    mTvBackupPathError.setVisibility(View.VISIBLE);

                    String shownPath = path;
                    if (TextUtils.isEmpty(shownPath))
                        shownPath = pathSetting.getPath();
                    String strText = String.format(getString(R.string.DM_Backup_Settings_Auto_Remind), shownPath);
                    SpannableStringBuilder style = new SpannableStringBuilder(strText);
                    int start = strText.indexOf(shownPath);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), start, start + shownPath.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tx_backPath.setText(style);
                    FileBackupService.setIsPathError(true);
                }
            });

        }

    }


    /**
     * Confirms turning off album backup. The dialog cannot be cancelled from outside, so one of
     * its two buttons has to be pressed.
     */
    private void showClearTaskRecordDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ((TextView) v.findViewById(R.id.tv_title)).setText("是否确定关闭相册备份？");
                ((TextView) v.findViewById(R.id.tv_oper_cpntent)).setText("下次备份开启将会重新扫描...");
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WaitDialog.dismiss();
                        dialog.doDismiss();
                        // Cancel puts the switch back on, because the switch already moved to off
                        // when the dialog opened.
                        mToggleMedia.setCheckNoEvent(true);
                    }
                });
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);

                        // When the album task id is known, the task is stopped on the server
                        // before its records are cleared. Without an id, only the records are
                        // cleared.
                        BackupTaskInfo item = taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM);
                        if (item != null) {

                            Observable<Integer> task = BackupManager.getManager().stopTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_ALBUM, item.getId()).flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                @Override
                                public Observable<Integer> call(BaseResponse baseResponse) {

                                    // Runs after the stop call whatever its BaseResponse says, so
                                    // the records are cleared even if the stop request reported an
                                    // error.
                                    return BackupManager.getManager().clearBackupTaskRecord(0, 3);

                                }
                            }).flatMap(new Func1<Integer, Observable<Integer>>() {
                                @Override
                                public Observable<Integer> call(Integer res) {
                                    if (false) {
                                        AlbumBackupPathSetting mAlbumPathSetting = DataSupport.where("isSelected = ?", "1").findFirst(AlbumBackupPathSetting.class);
                                        return BackupManager.getManager().startBackupFile(CloudFileTaskInfo.TYPE_BACKUP_ALBUM, CloudFileTaskInfo.TYPE_BACKUP_SWITCH_IMAGE_VIDEO, mAlbumPathSetting.getPath());
                                    }
                                    return Observable.just(res);
                                }
                            });


                            task.compose(bindToLifecycle()).onBackpressureLatest().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer res) {
                                    // The row is hidden and the album settings are reset only when
                                    // clearing returns 0. The service is stopped and the wait
                                    // dialog closed in every case.
                                    if (res == 0) {
                                        mToggleSelectAlbum.setVisibility(View.GONE);
                                        BackupManager.reSetAlbumSetting();
                                    }
                                    FileBackupService.stopService();
                                    WaitDialog.dismiss();

                                    // The count event is posted 1500 ms later on the main handler,
                                    // with the same two arguments as the clear call, so listeners
                                    // refresh after the server has settled.
                                    App.getInstance().getMainHandler().postDelayed(() -> BusProvider.getBus().post(new TaskCountChangeEvent(0, 3)), 1500);

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    WaitDialog.dismiss();
                                }
                            });

                        } else {
                            Observable<Integer> task = BackupManager.getManager().clearBackupTaskRecord(0, 3).flatMap(new Func1<Integer, Observable<Integer>>() {
                                @Override
                                public Observable<Integer> call(Integer res) {

                                    if (false) {
                                        AlbumBackupPathSetting mAlbumPathSetting = DataSupport.where("isSelected = ?", "1").findFirst(AlbumBackupPathSetting.class);
                                        return BackupManager.getManager().startBackupFile(CloudFileTaskInfo.TYPE_BACKUP_ALBUM, CloudFileTaskInfo.TYPE_BACKUP_SWITCH_IMAGE_VIDEO, mAlbumPathSetting.getPath());
                                    }
                                    return Observable.just(res);
                                }
                            });

                            task.compose(bindToLifecycle()).onBackpressureLatest().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer res) {
                                    if (res == 0) {
                                        mToggleSelectAlbum.setVisibility(View.GONE);
                                        BackupManager.reSetAlbumSetting();

                                    }
                                    FileBackupService.stopService();
                                    WaitDialog.dismiss();

                                    App.getInstance().getMainHandler().postDelayed(() -> BusProvider.getBus().post(new TaskCountChangeEvent(0, 3)), 1500);

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    WaitDialog.dismiss();
                                }
                            });
                        }


                    }
                });
            }

        }).setCancelable(false);
    }

    /**
     * Starts album backup for the selected folder. It refuses while a path error is shown, then
     * creates or binds the folder for this device. Only on 0 does it store the on flag, sync the
     * SDK and start the album task. After that it refreshes taskIdMap and passes the start result
     * on to the main-thread subscriber.
     */
    private void startAlbumBackup() {

        // The visible error view is the guard here; checkBackupPath and onFragmentResult decide
        // it.
        if (mTvBackupPathError.getVisibility() == View.VISIBLE) {
            mToggleMedia.setCheckNoEvent(false);
            ToastUtil.showToast(_mActivity, "请先配置正确路径");
            return;
        }

        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(false);

        // Uses the LitePal row flagged isSelected = "1"; when there is no such row, no request is
        // made.
        AlbumBackupPathSetting desPath = DataSupport.where("isSelected = ?", "1").findFirst(AlbumBackupPathSetting.class);

        if (desPath != null) {
            initSp = initBackupFolder(desPath.getPath()).flatMap(new Func1<Integer, Observable<Integer>>() {
                @Override
                public Observable<Integer> call(Integer res) {
                    if (res == 0) {
                        // These lines run inside flatMap on the io thread, so the database save
                        // and the SDK update happen off the main thread.
                        mTaskSetting.setStartBackupMedia(1);
                        mTaskSetting.save();

                        Log.d("initDataBase", " mTaskSetting.save name : " + LitePal.getDatabase().getPath());
                        DMCSDK.getInstance().getBackupTaskSetting().setStartBackupMedia(mTaskSetting.getStartBackupMedia());
                        return BackupManager.getManager().startBackupFile(CloudFileTaskInfo.TYPE_BACKUP_ALBUM, CloudFileTaskInfo.TYPE_BACKUP_SWITCH_IMAGE_VIDEO, desPath.getPath());
                    } else {
                        // -2 marks a folder setup that did not return 0, so the subscriber can
                        // tell it apart from a failed start.
                        return Observable.just(-2);
                    }
                }
            }).flatMap(new Func1<Integer, Observable<Integer>>() {
                @Override
                public Observable<Integer> call(Integer result) {
                    // Waits for the task list so taskIdMap holds the new album task id before the
                    // subscriber's low-battery check, and then emits the start result instead of
                    // the task query's 0.
                    return getBackupTask().flatMap(new Func1<Integer, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> call(Integer res) {
                            return Observable.just(result);
                        }
                    });

                }
            }).compose(bindToLifecycle()).onBackpressureLatest().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer res) {

                    WaitDialog.dismiss();

                    // -1 or -2 means the folder could not be used; these values also reach the
                    // else branch below, which reverts the switch again and adds a failure toast.
                    if (res == -1 || res == -2) {
                        mToggleMedia.setCheckNoEvent(false);
                        ToastUtil.showToast(_mActivity, "请先配置正确路径");
                    }

                    if (res == 0) {
                        FileBackupService.startService(false);
                        if (powerLowForbid) {
                            // With a 15% battery limit set, the task that was just started is
                            // stopped at once when the level is 15 or lower. This needs the album
                            // id that getBackupTask put into taskIdMap.
                            if (App.getInstance().getPower().getPower() <= 15 && taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM) != null) {
                                BackupManager.getManager().stopSyncTypeBackupFile(CloudFileTaskInfo.TYPE_BACKUP_ALBUM, taskIdMap.get(CloudFileTaskInfo.TYPE_BACKUP_ALBUM).getId());
                            }
                        }

                        // Tells other screens that a backup task was added.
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
                    // Any error in the chain reverts the switch, so the switch only stays on after
                    // a 0 result.
                    mToggleMedia.setCheckNoEvent(false);
                }
            });

        }
    }

    /**
     * Starts the backup once the user comes back from the auto-start settings opened in
     * showWarningDialog; the flag is cleared first so later resumes do not repeat it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isToggleBackupMedia) {
            isToggleBackupMedia = false;
            startAlbumBackup();
        }
    }

    /**
     * Re-reads both preferences each time the screen is shown, so changes made in
     * TaskSettingsFragment appear when the user returns. This also keeps powerLowForbid current
     * for startAlbumBackup.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        backupWifiOnly = SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY");
        powerLowForbid = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");

        // The tip is made of two parts: first the network rule, then the battery rule for the 15%
        // level.
        String tips = "";
        if (backupWifiOnly) {
            tips = "只会在Wi-Fi环境下备份，";
        } else tips = "允许使用手机流量备份，";

        String powerTips;
        if (powerLowForbid) {
            powerTips = "电量低于15%自动停止备份。";
        } else powerTips = "允许低于15%电量备份。";

        tips += powerTips;

        mTvBackupInfoTip.setText(tips);

    }

    /**
     * Pushes the final on/off and background flags to the SDK when the view goes away, then posts
     * TaskCountChangeEvent(-1, -1).
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mTaskSetting != null) {
            DMCSDK.getInstance().getBackupTaskSetting().setStartBackupMedia(mTaskSetting.getStartBackupMedia());
            DMCSDK.getInstance().getBackupTaskSetting().setBackupInBackGround(mTaskSetting.getBackupInBackGround());
        }
        BusProvider.getBus().post(new TaskCountChangeEvent(-1, -1));

    }

    /**
     * Fetches the user's spaces with the SDK's access key, the connected device's uuid and the
     * source token, and caches the private space path in App. The WaitDialog opened here is
     * dismissed by checkBackupPath, which is called on every outcome.
     */
    public void initRootPath() {

        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);

        HttpServiceApi.getInstance().getFileManagerModule().getFileBase().getSpaceList(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SpaceResponse>() {
            @Override
            public void call(SpaceResponse result) {
                // A null response or a non-zero error code still runs checkBackupPath, then shows
                // either a generic failure or the message for that code.
                if (result == null || result.getError_code() != 0) {
                    checkBackupPath();
                    ToastUtil.showErrorToast(_mActivity, result == null ? _mActivity.getString(R.string.DL_Toast_Operate_Fail) : ErrorMessageExchange.getErrorMessage(_mActivity, result.getError_code()));
                    return;
                }
                List<SpaceResponse.DataBean.SpaceListBean> spaceListBeans = result.getData().getSpace_list();
                for (SpaceResponse.DataBean.SpaceListBean item : spaceListBeans) {
                    // Only spaces with is_public 0 are used; if several match, the last one in the
                    // list wins.
                    if (item.getIs_public() == 0) {
                        XLog.d("mainfragment2 result.mySpacePath:" + item.getPath());
                        App.getInstance().setMySpaceRootPath(item.getPath());
                    }
                }
                checkBackupPath();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A request that fails outright is handled as an error response.
                checkBackupPath();
                ToastUtil.showErrorToast(_mActivity, _mActivity.getString(R.string.DL_Toast_Operate_Fail));
            }
        });
    }

    /**
     * Asks whether backup may use mobile data. The content TextView is built here at runtime:
     * centred, 14sp, grey, with 14dp of top and bottom padding.
     */
    private void showBackupConsultDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_content, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tx_tile = v.findViewById(R.id.tv_title);
                RelativeLayout content = v.findViewById(R.id.dialog_content);
                TextView ry_content = new TextView(_mActivity);
                ry_content.setGravity(Gravity.CENTER);
                ry_content.setTextSize(14);
                ry_content.setTextColor(Color.parseColor("#7f7f7f"));
                ry_content.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14), 0, Kits.Dimens.dpToPxInt(_mActivity, 14));
                content.addView(ry_content);
                tx_tile.setText(R.string.DL_Cellular_Transfer_Note);
                ry_content.setText(R.string.DL_Backup_Cellular_Tips);
                v.findViewById(R.id.tv_btn_ok).setOnClickListener(v1 -> {
                    // OK stores permission for mobile data before starting, so onSupportVisible
                    // shows the new network rule next time.
                    SpUtil.put("DEFAULT", "BACKUP_WIFI_ONLY", false);
                    startAlbumBackup();
                    dialog.doDismiss();
                });
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel keeps backup Wi-Fi only and turns the switch back off, since the
                        // switch already moved on when the dialog opened.
                        SpUtil.put("DEFAULT", "BACKUP_WIFI_ONLY", true);
                        mToggleMedia.setCheckNoEvent(false);
                        dialog.doDismiss();
                    }
                });

            }
        });
    }

    /**
     * Warns that automatic backup needs the app running or allowed to auto-start. Both buttons
     * store HAD_ALBUM_BACKUP. Cancel starts backup now; confirm opens the system auto-start
     * settings and leaves the start to onResume.
     */
    private void showWarningDialog(){

        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView ry_content = v.findViewById(R.id.tv_warn_tip);
                ry_content.setText("开启自动备份功能，需打开app或者在后台运行。建议前往手机-设置-应用和服务-应用启动管理内打开自启动权限，避免自动备份失败");
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        startAlbumBackup();
                        SpUtil.put("CLOUD", "HAD_ALBUM_BACKUP", true);
                    }
                });
                ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setText(R.string.DL_Set_Button_Go_Settings);
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        isToggleBackupMedia = true;
                        SettingUtil.startToAutoStartSetting(_mActivity);
                        SpUtil.put("CLOUD", "HAD_ALBUM_BACKUP", true);
                    }
                });
            }
        });

    }

    /**
     * Builds, but does not subscribe to, a query of the server's backup tasks. When it runs, it
     * fills taskIdMap on whatever thread the caller subscribes on. It always emits 0, even when
     * the error code is non-zero or the data is null; in those cases the map is simply left
     * unchanged.
     */
    private Observable<Integer> getBackupTask() {

        Observable<Integer> result = HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().queryBackupTask().flatMap(new Func1<BackupTaskResponse, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(BackupTaskResponse res) {
                if (res.getErrorCode() == 0) {
                    if (res.getData() != null && res.getData().getTaskList() != null)
                        for (BackupTaskInfo item : res.getData().getTaskList()) {
                            taskIdMap.put(item.getBackupType(), item);
                        }
                }
                return Observable.just(0);
            }
        });
        return result;
    }

    /**
     * Notifies the home screen's user guide only when the fragment was opened from it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mFromGuide)
        BusProvider.getBus().post(new HomeUserGuideEvent());
    }
}
