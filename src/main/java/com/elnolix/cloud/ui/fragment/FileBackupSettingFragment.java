/*
 * Lets the user switch WeChat and QQ file backup on and off, and shows the backup path and the
 * network and battery rules. Startup restores both switches from the saved BackupTaskSetting and
 * fetches the space root when it is unknown. It then asks the device to verify the backup folder,
 * and the answer sets the path tip and FileBackupService's shared path-error flag. Turning a
 * switch on may first ask about cellular use, then creates the folder and saves the flag both
 * locally and in the SDK. Turning it off asks for confirmation, stops the server task held in
 * taskIdMap and clears record categories one after another.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Build;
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
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.filemanager.backup.FileBackupService;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.model.FileBackupPathSetting;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * State is shared through mTaskSetting and taskIdMap, which the switch listeners, the start
 * methods and the dialogs all read or write. In every dialog helper, backup type 1 means WeChat
 * and any other value (2 in practice) means QQ.
 */
public class FileBackupSettingFragment extends SupportFragment {

    private static final String TAG = FileBackupSettingFragment.class.getCanonicalName();
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    /**
     * Its checked state is restored from getStartBackupWechat() == 1 before its change listener is
     * attached. Later changes go through mWeChatListener, which starts or stops WeChat backup.
     */
    @BindView(R.id.btn_wechat_switch)
    SwitchButton mToggleWeChat;
    /**
     * Visible only while WeChat backup is on. A tap opens the WeChat file selection page.
     */
    @BindView(R.id.rl_select_wechat)
    RelativeLayout mToggleSelcetWeChat;
    @BindView(R.id.rl_wechat_settings)
    RelativeLayout rl_wechat_settings;
    /**
     * Text is rebuilt in onSupportVisible from the Wi-Fi-only and low-battery preferences, so it
     * follows changes made on the settings page.
     */
    @BindView(R.id.tv_backup_info_setting_tip)
    TextView mTvBackupInfoTip;
    /**
     * Receives the verify result tip, in which the backup folder's display path is colored with a
     * span.
     */
    @BindView(R.id.tx_backPath)
    TextView mTvBackkupPathTip;
    /**
     * Its visibility doubles as a gate: startWechatBackup and startQQBackup refuse to run while
     * this view is visible.
     */
    @BindView(R.id.tv_backup_path_error)
    TextView mTvBackupPathError;
    @BindView(R.id.btn_qq_switch)
    SwitchButton mToggleQQ;
    @BindView(R.id.rl_select_qq)
    RelativeLayout mToggleSelcetQQ;
    @BindView(R.id.rl_qq_settings)
    RelativeLayout rl_qq_settings;
    /**
     * Shown only on Android 11 (API level R) and above. Otherwise it keeps the visibility from the
     * layout.
     */
    @BindView(R.id.layout_warning_bar)
    RelativeLayout mLayoutWarning;
    /**
     * Loaded once in initData and updated in place by the start methods, which call save(). The
     * close dialog reads its per-category flags to decide which record kinds to clear.
     */
    private BackupTaskSetting mTaskSetting;

    /**
     * Maps a server task's backup type to its task info. showClearTaskRecordDialog looks up the
     * task to stop here, and emptiness of the map decides whether a stop request is sent at all.
     */
    private Map<Integer, BackupTaskInfo> taskIdMap;


    /**
     * Kept as fields so the same listener objects are attached to the switches in
     * initToggleWeChatFile and initToggleQQFile.
     */
    private SwitchButton.OnCheckedChangeListener mWeChatListener;
    private SwitchButton.OnCheckedChangeListener mQQListener;

    /**
     * Passes an empty arguments bundle, so the fragment reads none of its configuration from
     * arguments.
     */
    public static FileBackupSettingFragment newInstance() {
        Bundle args = new Bundle();
        FileBackupSettingFragment fragment = new FileBackupSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No presenter is used; all requests are made directly from this fragment.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_backup_setting;
    }

    /**
     * Steps run in order: load the task setting, set up the title bar, restore both switches,
     * resolve the backup path, and load server tasks when a backup is active.
     */
    @Override
    public void initData(Bundle bundle) {

        mTaskSetting = BackupManager.getBackupTaskSetting();
        // The task status button opens the task list with false as its argument; the back button
        // hands back navigation to the host activity.
        titleBar.showTaskStatusBtn().setBackupEntranceBtnListener(v -> {
            start(TaskListFragment.newInstance(false));
        }).setTitle(R.string.DL_Home_Files_Backup);
        titleBar.hideEditLayout().setBackListener(v -> {
            _mActivity.onBackPressedSupport();
        });
        taskIdMap = new HashMap<>();

        taskIdMap = new HashMap<>();
        // SDK_INT >= R selects API level 30 and newer for the warning bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            mLayoutWarning.setVisibility(View.VISIBLE);
        }
        initToggleWeChatFile();
        initToggleQQFile();
        // checkBackupPath builds its default path from the space root, so the root is fetched
        // first when unknown. initRootPath calls checkBackupPath itself on an answer, success or
        // error code, but not when the request fails.
        if (App.getInstance().getMySpaceRootPath() == null) {
            initRootPath();
        } else
            checkBackupPath();
        // Server tasks are fetched only when at least one backup is on. With both off the map
        // stays empty, so a later close dialog receives taskEmpty = true.
        if (mTaskSetting.getStartBackupWechat() == 1 || mTaskSetting.getStartBackupQQ() == 1)
            initTaskMapData();

    }

    /**
     * Requests the space list with the cloud user's ak, the connected device's uuid and the source
     * token, and stores the path of the space marked non-public as the root. A modal wait dialog
     * covers the request and is dismissed in both callbacks.
     */
    public void initRootPath() {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        HttpServiceApi.getInstance().getFileManagerModule().getFileBase().getSpaceList(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SpaceResponse>() {
                    @Override
                    public void call(SpaceResponse result) {
                        //隐藏等待框
                        WaitDialog.dismiss();
                        if (result != null && result.getError_code() == 0) {
                            // Every non-public entry overwrites the root in turn, so when several
                            // are listed the last one wins. With none, the root stays as it was.
                            for (SpaceResponse.DataBean.SpaceListBean bean : result.getData().getSpace_list()) {
                                if (bean.getIs_public() == 0) {
                                    XLog.d("mainfragment2 result.mySpacePath:" + bean.getPath());
                                    App.getInstance().setMySpaceRootPath(bean.getPath());
                                }
                            }
                            checkBackupPath();
                        } else {
                            checkBackupPath();
                            ToastUtil.showErrorToast(_mActivity, "获取磁盘路径失败！");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A request that fails outright (no answer) closes the wait dialog and
                        // says so; the path check, which asks the device too, is left out.
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, "获取磁盘路径失败！");
                    }
                });
    }

    /**
     * Resolves the path to check from the selected FileBackupPathSetting, or builds a default when
     * none exists. It verifies that path on the device for this phone's unique ID and recreates
     * the folder when it is missing and a backup is on. The final status code then drives the tip
     * text, the error label and FileBackupService's path-error flag.
     */
    private void checkBackupPath() {

        // Both flags are read once here, so the verify chain uses the switch state from the moment
        // of the call.
        boolean isStartWeChat = mTaskSetting.getStartBackupWechat() == 1;
        boolean isStartQQ = mTaskSetting.getStartBackupQQ() == 1;

        FileBackupPathSetting pathSetting = BackupManager.getSelectedFileBackupPathSetting();

        String defaultPath;
        // With no selected record, the default path is root + separator + "来自<model>的文件备份" +
        // separator + "微信". For root /mnt/a and model X this gives /mnt/a/来自X的文件备份/微信. A new
        // record with the current time and true is saved right after.
        if (pathSetting == null) {
            String path = App.getInstance().getMySpaceRootPath() + File.separator + "来自" + AndroidConfig.getPhoneModel() + "的文件备份";
            defaultPath = path + File.separator + "微信";
            String userId = "来自" + AndroidConfig.getPhoneModel() + "的文件备份";
            String uuid = "来自" + AndroidConfig.getPhoneModel() + "的文件备份";
            new FileBackupPathSetting(userId, uuid, System.currentTimeMillis(), true).save();
        } else
            defaultPath = pathSetting.getQqPath();

        // verifyBackup emits one integer status. It is compared with
        // VertifyStatus.NOT_EXIST.ordinal() below and, after the flatMap, with 0 and 15000 on the
        // main thread.
        BackupManager.getManager().verifyBackup(defaultPath, AndroidUuidUtil.getInstance().getUniqueID())
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Integer result) {
                        // If the folder no longer exists while a backup is on, it is created
                        // again. WeChat's path takes precedence, and QQ's is used only when WeChat
                        // backup is off. Any other result passes through unchanged.
                        // With no record at the start, the default record saved above is used.
                        if (result == IBackupService.VertifyStatus.NOT_EXIST.ordinal() && isAdded()) {
                            FileBackupPathSetting setting = pathSetting != null ? pathSetting : BackupManager.getSelectedFileBackupPathSetting();
                            if (isStartWeChat || isStartQQ) {
                                if (isStartWeChat)
                                    // 微信备份
                                    return initBackupFolder(setting.getWechatPath());
                                if (isStartQQ)
                                    // QQ备份
                                    return initBackupFolder(setting.getQqPath());
                            }
                        }
                        return Observable.just(result);
                    }
                }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        // The result may arrive after the view is gone; getString and getResources
                        // need an attached fragment.
                        if (!isAdded()) return;
                        // Drops the last segment, so /mnt/a/来自X的文件备份/微信 becomes /mnt/a/来自X的文件备份,
                        // the folder shown to the user. defaultPath must contain a '/' or
                        // substring(0, -1) throws.
                        String path = defaultPath.substring(0, defaultPath.lastIndexOf("/"));
                        String desPath = FileOperationHelper.getInstance().getDisplayPath(_mActivity, path);
                        // A status of 0 shows the tip and clears the shared path-error flag, which
                        // other code reads through FileBackupService.isIsPathError().
                        if (result == 0) {
                            if (TextUtils.isEmpty(desPath))
                                desPath = path;
                            String tipString = String.format(getString(R.string.DM_Backup_Settings_Auto_Remind), desPath);
                            SpannableStringBuilder builder = new SpannableStringBuilder(tipString);
                            // indexOf finds the first occurrence of desPath in the formatted tip,
                            // and the span colors exactly desPath.length() characters from there.
                            int start = tipString.indexOf(desPath);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_3a6899));
                            builder.setSpan(redSpan, start, start + desPath.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            mTvBackkupPathTip.setText(builder);
                            FileBackupService.setIsPathError(false);
                        } else if (result == 15000) {
                            mTvBackupPathError.setText("");
                            FileBackupService.setIsPathError(true);
                        } else {
                            if (isAdded()) {
                                if (TextUtils.isEmpty(desPath))
                                    desPath = path;
                                String tipString = String.format(getString(R.string.DM_Backup_Settings_Auto_Remind), desPath);
                                SpannableStringBuilder builder = new SpannableStringBuilder(tipString);
                                int start = tipString.indexOf(desPath);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_3a6899));
                                builder.setSpan(redSpan, start, start + desPath.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                mTvBackkupPathTip.setText(builder);
                                mTvBackupPathError.setText("备份路径不可用请重新设置");
                                mTvBackupPathError.setVisibility(View.VISIBLE);
                            }
                            FileBackupService.setIsPathError(true);
                        }

                    }
                });
    }

    /**
     * Returns setBackupByPhoneID for this phone's unique ID without subscribing; callers subscribe
     * and treat an emitted 0 as success.
     */
    private Observable<Integer> initBackupFolder(String path) {

        return BackupManager.getManager().setBackupByPhoneID(path, AndroidUuidUtil.getInstance().getUniqueID());
    }

    /**
     * Fills taskIdMap from the server task list. Entries with the same backup type overwrite
     * earlier ones, and the map is never cleared, only added to. put runs inside flatMap on the io
     * scheduler. The chain emits 0 on every response, so the log always shows 0; request errors
     * are only printed.
     */
    private void initTaskMapData() {
        HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().queryBackupTask()
                .flatMap(new Func1<BackupTaskResponse, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BackupTaskResponse backupTaskResponse) {
                        if (backupTaskResponse.getErrorCode() == 0 && backupTaskResponse.getData() != null && backupTaskResponse.getData().getTaskList() != null) {
                            for (BackupTaskInfo clearTaskInfo : backupTaskResponse.getData().getTaskList())
                                taskIdMap.put(clearTaskInfo.getBackupType(), clearTaskInfo);
                        }
                        return Observable.just(0);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        Log.d(TAG, "GetBackupData res : " + result);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The info row opens task settings. The path row is allowed only while both switches are off;
     * otherwise an error toast asks to stop backup first.
     */
    @OnClick({R.id.rl_backup_info_setting, R.id.rl_backup_path_setting})
    void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.rl_backup_info_setting:
                start(TaskSettingsFragment.newInstance());
                break;
            case R.id.rl_backup_path_setting:
                if (!mToggleWeChat.isChecked() && !mToggleQQ.isChecked()) {
                    // With a device connection the path picker opens for a result;
                    // onFragmentResult reloads the task map when it returns OK. Without one, a
                    // toast is shown and auto-connect is started, which requires the host activity
                    // to be MainActivity.
                    App.getInstance().getConnectManager().checkDeviceConnect().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean isConnect) {
                                    if (isConnect)
                                        startForResult(BackupPathFragment.newInstance(BackupPathFragment.TYPE_FILE), 0);
                                    else {
                                        ToastUtil.showToast(_mActivity, "正在连接设备，请稍后...");
                                        ((MainActivity) _mActivity).getConnectService().startAutoConnectFromResume();
                                    }
                                }
                            });
                } else {
                    ToastUtil.showErrorToast(_mActivity, "请先停止备份");
                    break;
                }
                break;
        }
    }

    /**
     * Restores the WeChat switch and its two rows from mTaskSetting, wires the row taps, then
     * attaches the change listener last so the initial setChecked does not run start or stop
     * logic.
     */
    private void initToggleWeChatFile() {

        boolean isWeChatOpen = mTaskSetting.getStartBackupWechat() == 1;
        mToggleWeChat.setChecked(isWeChatOpen ? true : false);
        if (isWeChatOpen) {
            mToggleSelcetWeChat.setVisibility(View.VISIBLE);
            rl_wechat_settings.setVisibility(View.VISIBLE);
        } else {
            mToggleSelcetWeChat.setVisibility(View.GONE);
            rl_wechat_settings.setVisibility(View.GONE);
        }
        mToggleSelcetWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(BackupWeChatFileFragment.newInstance());
            }
        });
        rl_wechat_settings.setOnClickListener(v -> {
            start(BackupWeChatSettingFragment.newInstance());
        });
        // The click handler only shows a hint when the path is known to be bad; it does not change
        // the switch state itself.
        mToggleWeChat.setOnClickListener(v -> {
            if (mTvBackupPathError.getVisibility() == View.VISIBLE) {
                ToastUtil.showToast(_mActivity, "请先配置正确路径");
            }
            if (FileBackupService.isIsPathError()) {
                ToastUtil.showToast(_mActivity, "请先配置正确路径");
            }
        });
        // Checking on a mobile network with Wi-Fi-only set asks first through
        // showBackupConsultDialog(1); otherwise backup starts at once. Unchecking asks for
        // confirmation only when a selected path record exists, otherwise it just hides the rows.
        mWeChatListener = new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    if (CommonUtil.isMobile(_mActivity)) {
                        if (SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY")) {
                            showBackupConsultDialog(1);
                        } else {
                            startWechatBackup();
                        }
                    } else {
                        startWechatBackup();
                    }
                } else {
                    // LitePal query for the first FileBackupPathSetting row whose isSelected
                    // column is 1.
                    FileBackupPathSetting desPath = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
                    System.out.println("ccc desPath:" + desPath);
                    System.out.println("ccc taskIdMap:" + taskIdMap.isEmpty());
                    if (desPath != null)
                        showClearTaskRecordDialog(1, taskIdMap.isEmpty());
                    else {
                        rl_wechat_settings.setVisibility(View.GONE);
                        mToggleSelcetWeChat.setVisibility(View.GONE);
                    }
                }

            }
        };
        mToggleWeChat.setOnCheckedChangeListener(mWeChatListener);
    }

    /**
     * Guards on the visible error label, logs an analytics event, and shows a non-cancelable wait
     * dialog. It then creates the WeChat folder of the selected record. On 0 the flag is saved
     * locally and pushed to the SDK setting on the io thread, before the UI shows the rows and
     * opens the WeChat settings page.
     */
    private void startWechatBackup() {

        if (mTvBackupPathError.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(_mActivity, "请先配置正确路径");
            // Puts the switch back to off so its state matches the unchanged setting.
            mToggleWeChat.setCheckNoEvent(false);
            return;
        }
        MobclickAgent.onEvent(_mActivity, "event_filebackup_wechat");
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(false);
        FileBackupPathSetting desPath = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
        if (desPath != null) {
            initBackupFolder(desPath.getWechatPath()).flatMap(new Func1<Integer, Observable<Integer>>() {
                @Override
                public Observable<Integer> call(Integer result) {
                    if (result == 0) {
                        mTaskSetting.setStartBackupWechat(1);
                        mTaskSetting.save();
                        DMCSDK.getInstance().getBackupTaskSetting().setAutoBackupWechat(mTaskSetting.getStartBackupWechat());
                    }
                    return Observable.just(result);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer result) {
                            WaitDialog.dismiss();
                            if (result == 0) {
                                mToggleSelcetWeChat.setVisibility(View.VISIBLE);
                                rl_wechat_settings.setVisibility(View.VISIBLE);
                                start(BackupWeChatSettingFragment.newInstance());
                            } else {
                                // A non-zero folder result leaves startBackupWechat unsaved, so
                                // the switch is turned back off to match.
                                mToggleWeChat.setCheckNoEvent(false);
                                ToastUtil.showToast(_mActivity, "请先配置正确路径");
                            }
                        }
                    });
        } else {
            WaitDialog.dismiss();
            ToastUtil.showToast(_mActivity, "请先配置正确路径");
        }

    }

    /**
     * Mirrors initToggleWeChatFile for QQ with type 2. Here the off branch with no selected record
     * also sets the switch to off without event before hiding the rows.
     */
    private void initToggleQQFile() {
        boolean isQQOpen = mTaskSetting.getStartBackupQQ() == 1;
        mToggleQQ.setChecked(isQQOpen ? true : false);
        if (isQQOpen) {
            mToggleSelcetQQ.setVisibility(View.VISIBLE);
            rl_qq_settings.setVisibility(View.VISIBLE);
        } else {
            mToggleSelcetQQ.setVisibility(View.GONE);
            rl_qq_settings.setVisibility(View.GONE);
        }
        mToggleSelcetQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(BackupQQFileFragment.newInstance());
            }
        });
        rl_qq_settings.setOnClickListener(v -> {
            start(BackupQQSettingFragment.newInstance());
        });
        mQQListener = new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    if (CommonUtil.isMobile(_mActivity)) {
                        if (SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY")) {
                            showBackupConsultDialog(2);
                        } else {
                            startQQBackup();
                        }
                    } else {
                        startQQBackup();
                    }
                } else {
                    FileBackupPathSetting desPath = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
                    if (desPath != null)
                        showClearTaskRecordDialog(2, taskIdMap.isEmpty());
                    else {
                        mToggleQQ.setCheckNoEvent(false);
                        rl_qq_settings.setVisibility(View.GONE);
                        mToggleSelcetQQ.setVisibility(View.GONE);
                    }
                }
            }
        };
        mToggleQQ.setOnCheckedChangeListener(mQQListener);
    }

    /**
     * Same flow as startWechatBackup, using the QQ path and setStartBackupQQ/setAutoBackupQQ. A
     * failed folder result only turns the switch back off, without a toast.
     */
    private void startQQBackup() {
        if (mTvBackupPathError.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(_mActivity, "请先配置正确路径");
            mToggleQQ.setCheckNoEvent(false);
            return;
        }
        MobclickAgent.onEvent(_mActivity, "event_filebackup_qq");
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(false);
        FileBackupPathSetting desPath = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
        if (desPath != null) {
            initBackupFolder(desPath.getQqPath()).flatMap(new Func1<Integer, Observable<Integer>>() {
                @Override
                public Observable<Integer> call(Integer result) {
                    if (result == 0) {
                        mTaskSetting.setStartBackupQQ(1);
                        mTaskSetting.save();
                        DMCSDK.getInstance().getBackupTaskSetting().setAutoBackupQQ(mTaskSetting.getStartBackupQQ());
                    }
                    return Observable.just(result);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer result) {
                            WaitDialog.dismiss();
                            if (result == 0) {
                                mToggleSelcetQQ.setVisibility(View.VISIBLE);
                                rl_qq_settings.setVisibility(View.VISIBLE);
                                start(BackupQQSettingFragment.newInstance());
                            } else
                                mToggleQQ.setCheckNoEvent(false);
                        }
                    });
        } else {
            WaitDialog.dismiss();
            ToastUtil.showToast(_mActivity, "请先配置正确路径");
        }
    }

    /**
     * Pending start requests set by the warning dialog when the user leaves for the auto-start
     * settings. onResume consumes them on return.
     */
    private boolean isToggleBackupWechat;
    private boolean isToggleBackupQQ;

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is cleared before the start call, so a later resume does not start the same
        // backup again.
        if (isToggleBackupWechat) {
            isToggleBackupWechat = false;
            startWechatBackup();
        }
        if (isToggleBackupQQ) {
            isToggleBackupQQ = false;
            startQQBackup();
        }
    }

    private boolean powerLowForbid;
    private boolean backupWifiOnly;


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Both preferences are reread on every visit. For example, Wi-Fi-only true with
        // low-battery stop false gives "只会在Wi-Fi环境下备份，允许低于15%电量备份。".
        backupWifiOnly = SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY");
        powerLowForbid = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
        String tip = backupWifiOnly ? "只会在Wi-Fi环境下备份，" : "允许使用手机流量备份，";
        CharSequence info;
        if (powerLowForbid) {
            info = tip + "电量低于15%自动停止备份。";
        } else {
            info = tip + "允许低于15%电量备份。";
        }
        mTvBackupInfoTip.setText(info);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts TaskCountChangeEvent(-1, -1) to the bus each time the view is destroyed, whatever
        // was changed here.
        BusProvider.getBus().post(new TaskCountChangeEvent(-1, -1));
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The task map is reloaded after a child page
        // such as the path picker returns OK. The request code is not checked.
        if (resultCode == RESULT_OK)
            initTaskMapData();
    }

    /**
     * Asks whether backup may use cellular data. OK stores BACKUP_WIFI_ONLY = false before
     * starting, so later starts on mobile skip this dialog; cancel only dismisses it.
     */
    private void showBackupConsultDialog(int type) {

        CustomDialog.show(_mActivity, R.layout.dialog_content, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView titleView = (TextView) v.findViewById(R.id.tv_title);
                RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_content);
                // The message view is built in code and appended to the dialog_content container,
                // with 14dp vertical padding converted to pixels.
                TextView contentView = new TextView(_mActivity);
                contentView.setGravity(Gravity.CENTER);
                contentView.setTextSize(14);
                contentView.setTextColor(Color.parseColor("#7f7f7f"));
                contentView.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14), 0, Kits.Dimens.dpToPxInt(_mActivity, 14));
                layout.addView(contentView);
                titleView.setText(R.string.DL_Cellular_Transfer_Note);
                contentView.setText(R.string.DL_Backup_Cellular_Tips);
                v.findViewById(R.id.tv_btn_ok).setOnClickListener(view -> {

                    SpUtil.put("DEFAULT", "BACKUP_WIFI_ONLY", false);
                    if (type == 1)
                        startWechatBackup();
                    else
                        startQQBackup();
                    dialog.doDismiss();
                });
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.doDismiss();

                    }
                });
            }
        });
    }

    /**
     * Tells the user that auto-start permission is needed. Cancel starts the chosen backup right
     * away. Confirm only marks it pending for onResume and opens the auto-start settings. Both
     * buttons store HAD_FILE_BACKUP = true.
     */
    private void showWarningDialog(int type) {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("开启自动备份功能，需打开app或者在后台运行。建议前往手机-设置-应用和服务-应用启动管理内打开自启动权限，避免自动备份失败");
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        if (type == 1)
                            startWechatBackup();
                        else
                            startQQBackup();
                        SpUtil.put("CLOUD", "HAD_FILE_BACKUP", true);
                    }
                });
                ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setText(R.string.DL_Set_Button_Go_Settings);
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        if (type == 1)
                            isToggleBackupWechat = true;
                        else
                            isToggleBackupQQ = true;
                        SettingUtil.startToAutoStartSetting(_mActivity);
                        SpUtil.put("CLOUD", "HAD_FILE_BACKUP", true);
                    }
                });
            }
        });

    }

    /**
     * Confirms closing a backup in a non-cancelable dialog. Cancel turns the switch back on.
     * Confirm stops the server task found in taskIdMap and clears records per enabled category,
     * then resets the local setting. If no task is found for the type, only the local reset runs.
     */
    private void showClearTaskRecordDialog(int backupType, boolean taskEmpty) {

        CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                ((TextView) v.findViewById(R.id.tv_title)).setText("是否确定关闭文件备份？");
                ((TextView) v.findViewById(R.id.tv_oper_cpntent)).setText("下次备份开启将会重新扫描...");
                ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        if (backupType == 1)
                            mToggleWeChat.setCheckNoEvent(true);
                        else if (backupType == 2)
                            mToggleQQ.setCheckNoEvent(true);
                    }
                });
                ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        BackupTaskInfo clearTaskInfo = taskIdMap.get(backupType);

                        if (clearTaskInfo != null) {
                            (!taskEmpty ? BackupManager.getManager().stopTypeBackupFile(backupType, clearTaskInfo.getId()).flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                @Override
                                public Observable<Integer> call(BaseResponse baseResponse) {
                                    if (baseResponse.getErrorCode() == 0) {
                                        boolean isImage = backupType == 1 ? mTaskSetting.getBackWeChatPic() == 1 : mTaskSetting.getBackQQPic() == 1;
                                        if (isImage) {
                                            return BackupManager.getManager().clearBackupTaskRecord(backupType, 1);
                                        }

                                    } else {
                                        return Observable.just(baseResponse.getErrorCode());
                                    }
                                    return Observable.just(baseResponse.getErrorCode());
                                }
                            }) : Observable.just(0))
                                    .flatMap(new Func1<Integer, Observable<Integer>>() {
                                        @Override
                                        public Observable<Integer> call(Integer errorCode) {
                                            if (errorCode == 0) {
                                                boolean isVideo = backupType == 1 ? mTaskSetting.getBackWeChatVideo() == 1 : mTaskSetting.getBackQQVideo() == 1;
                                                if (isVideo) {
                                                    return BackupManager.getManager().clearBackupTaskRecord(backupType, 2);
                                                }
                                            } else {
                                                return Observable.just(errorCode);
                                            }
                                            return Observable.just(errorCode);
                                        }
                                    })
                                    .flatMap(new Func1<Integer, Observable<Integer>>() {
                                        @Override
                                        public Observable<Integer> call(Integer errorCode) {
                                            if (errorCode == 0) {
                                                boolean isDoc = backupType == 1 ? mTaskSetting.getBackWeChatDoc() == 1 : mTaskSetting.getBackQQDoc() == 1;
                                                if (isDoc) {
                                                    return BackupManager.getManager().clearBackupTaskRecord(backupType, 4);
                                                }
                                            } else {
                                                return Observable.just(errorCode);
                                            }
                                            return Observable.just(errorCode);
                                        }
                                    })
                                    .flatMap(new Func1<Integer, Observable<Integer>>() {
                                        @Override
                                        public Observable<Integer> call(Integer errorCode) {
                                            if (errorCode == 0) {
                                                boolean isOther = backupType == 1 ? mTaskSetting.getBackWeChatOther() == 1 : mTaskSetting.getBackQQOther() == 1;
                                                if (isOther) {
                                                    return BackupManager.getManager().clearBackupTaskRecord(backupType, 8);
                                                }
                                            } else {
                                                return Observable.just(errorCode);
                                            }
                                            return Observable.just(errorCode);
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer errorCode) {
                                            WaitDialog.dismiss();
                                            // On 0 the rows are hidden, the type's settings are
                                            // reset through BackupManager, and
                                            // TaskCountChangeEvent(0, 2) is posted. Any other code
                                            // turns the switch back on and shows a failure toast.
                                            if (errorCode == 0) {
                                                if (backupType == 1) {
                                                    mToggleSelcetWeChat.setVisibility(View.GONE);
                                                    rl_wechat_settings.setVisibility(View.GONE);
                                                    BackupManager.reSetWechatSetting();
                                                } else {
                                                    mToggleSelcetQQ.setVisibility(View.GONE);
                                                    rl_qq_settings.setVisibility(View.GONE);
                                                    BackupManager.reSetQQSetting();
                                                }
                                                BusProvider.getBus().post(new TaskCountChangeEvent(0, 2));
                                            } else {
                                                if (backupType == 1) {
                                                    mToggleWeChat.setCheckNoEvent(true);
                                                } else if (backupType == 2) {
                                                    mToggleQQ.setCheckNoEvent(true);

                                                }
                                                ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Settings_Fail);
                                            }
                                        }
                                    });
                        } else {
                            // No server task is known for this type, so no request is made and no
                            // event is posted; only the rows and the local setting are reset.
                            if (backupType == 1) {
                                mToggleSelcetWeChat.setVisibility(View.GONE);
                                rl_wechat_settings.setVisibility(View.GONE);
                                BackupManager.reSetWechatSetting();
                            } else {
                                mToggleSelcetQQ.setVisibility(View.GONE);
                                rl_qq_settings.setVisibility(View.GONE);
                                BackupManager.reSetQQSetting();
                            }
                        }
                    }
                });
            }
        }).setCancelable(false);

    }
}
