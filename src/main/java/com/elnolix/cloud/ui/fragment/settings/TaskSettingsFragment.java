/*
 * Shows a settings screen with three switches and a download-path label, and turns each switch
 * change into a stored flag plus a side effect. initData copies the stored flags into the switches
 * before it attaches any listener. Turning on cellular use for transfers or backups goes through a
 * confirmation dialog that saves the flag only on OK, while turning it off saves at once. Turning
 * on the low-battery switch while the battery is low and not charging fills taskIdMap through
 * getBackupTask and then stops backup types 0, 1 and 2.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.filemanager.backup.FileBackupService;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.present.SettingsPresent;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.elnolix.network.beans.backup.BackupTaskResponse;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import longsys.commonlibrary.util.NetWorkUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * TaskSettingsFragment_ViewBinding assigns the bound fields below directly, so they must keep
 * their names and cannot be made private.
 */
public class TaskSettingsFragment extends SupportFragment<SettingsPresent> {

    @BindView(R.id.tb_setting)
    TitleBar mTitleBar;

    @BindView(R.id.btn_transfer_allow_switch)
    SwitchButton mBtnTransferAllow;

    @BindView(R.id.btn_backup_allow_switch)
    SwitchButton mBtnBackupAllow;

    @BindView(R.id.btn_power_less_allow_switch)
    SwitchButton mBtnBackupPower;

    @BindView(R.id.tv_download_path)
    TextView tv_download_path;

    /**
     * Holds backup tasks keyed by backup type. getBackupTask fills it on the IO thread and the
     * battery handler reads it on the main thread. It is null until initData runs. Entries are
     * replaced per type but never removed, so a type from an earlier query stays in the map.
     */
    private Map<Integer, BackupTaskInfo> taskIdMap;

    /**
     * The arguments are an empty Bundle, and no code here reads them.
     */
    public static TaskSettingsFragment newInstance() {
        Bundle args = new Bundle();
        TaskSettingsFragment fragment = new TaskSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        // The back arrow hands control to the hosting activity's back handling.
        mTitleBar.setTitle("网络设置")
                .hideEditLayout()
                .setBackListener(v -> {
            _mActivity.onBackPressedSupport();
        });
        // Each switch shows the opposite of its stored flag: TRANSFER_WIFI_ONLY and
        // BACKUP_WIFI_ONLY true mean the switch is off. So a checked switch means cellular is
        // allowed. BACKUP_POWER is stored as shown and, never saved, reads false as everywhere else.
        boolean isTransferOnlyWifi = SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY");
        boolean isBackupOnlyWifi = SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY");
        boolean isBackupCharge = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
        // 初始化数据
        if (isTransferOnlyWifi) {
            mBtnTransferAllow.setChecked(false);
        } else {
            mBtnTransferAllow.setChecked(true);
        }

        if (isBackupOnlyWifi) {
            mBtnBackupAllow.setChecked(false);
        } else {
            mBtnBackupAllow.setChecked(true);
        }
        if (isBackupCharge) {
            mBtnBackupPower.setChecked(true);
        } else {
            mBtnBackupPower.setChecked(false);
        }
        taskIdMap = new HashMap<>();
        // Checking only opens the confirmation dialog, and that dialog's OK is what writes false.
        // Unchecking writes true at once and calls TransferManager.initTransferAddress when
        // NetWorkUtil reports a Wi-Fi connection.
        mBtnTransferAllow.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    showTransConsultDialog();
                } else {
                    SpUtil.put("DEFAULT", "TRANSFER_WIFI_ONLY", true);
                    boolean isWifiConnected = NetWorkUtil.isNetWorkConnected(_mActivity, ConnectivityManager.TYPE_WIFI);
                    if (isWifiConnected) {
                        TransferManager.initTransferAddress();
                    }
                }

            }
        });
        // Follows the same pattern for backups: checking defers to showBackupConsultDialog.
        // Unchecking stores BACKUP_WIFI_ONLY true and then inspects the active network only if one
        // exists, is available and is connected.
        mBtnBackupAllow.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    showBackupConsultDialog();
                } else {
                    SpUtil.put("DEFAULT", "BACKUP_WIFI_ONLY", true);
                    ConnectivityManager connectivityManager = (ConnectivityManager)_mActivity
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetInfo != null
                            && activeNetInfo.isAvailable()
                            && NetworkInfo.State.CONNECTED == activeNetInfo.getState()) {
                        boolean isWifiConnected = activeNetInfo.getTypeName().equals("WIFI");
                    }
                }
            }
        });
        mBtnBackupPower.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked){
                    SpUtil.put("DEFAULT", "BACKUP_POWER", true);
                    // Backups are stopped only when the device is not charging and the level is 15
                    // or less. For example, 15 stops them, 16 leaves them running, and any level
                    // while charging leaves them running.
                    if (!App.getInstance().getPower().isCharge()) {
                        //没有在充电中
                        if (App.getInstance().getPower().getPower() <= 15) {
                            // taskIdMap is filled from the device's task list first, keyed by the
                            // value of getBackupType. Types with no entry are skipped.
                            getBackupTask().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                                // The emitted integer is ignored. This runs after the map update
                                // even when the query reported an error code, and in that case
                                // only entries left from earlier queries are used.
                                if (taskIdMap.get(0) != null) {
                                    BackupManager.getManager().stopSyncTypeBackupFile(0, taskIdMap.get(0).getId());
                                }
                                if (taskIdMap.get(1) != null) {
                                    BackupManager.getManager().stopSyncTypeBackupFile(1, taskIdMap.get(1).getId());
                                }
                                if (taskIdMap.get(2) != null) {
                                    BackupManager.getManager().stopSyncTypeBackupFile(2, taskIdMap.get(2).getId());
                                }
                            }, throwable -> throwable.printStackTrace());
                        }
                    }
                }else {
                    // Clearing the switch stores false and starts FileBackupService through its
                    // static helper, passing true.
                    SpUtil.put("DEFAULT", "BACKUP_POWER", false);
                    FileBackupService.startService(true);
                }
            }
        });

        // If the download directory does not exist, the label keeps its layout text. Otherwise it
        // shows the storage label plus only the last path segment, so a path ending in /Download
        // shows as label/Download.
        File file = new File(FileOperationHelper.getInstance().getDownloadPath());
        if (file.exists()) {
            tv_download_path.setText(getString(R.string.DL_Phone_Storage) + "/" + file.getName());
        }
    }

    /**
     * The view IDs in this layout must match those looked up in TaskSettingsFragment_ViewBinding,
     * or binding fails.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_settings;
    }

    @Override
    public SettingsPresent newP() {
        return new SettingsPresent();
    }

    /**
     * Builds the query but does not run it, so nothing happens until something subscribes. On a
     * zero error code with a non-null task list, each task is put under its backup type, and a
     * later task of the same type replaces an earlier one. Otherwise the map is left as it is.
     * Either way a single 0 is emitted, so a subscriber cannot tell success from an error code.
     * Only transport errors reach onError.
     */
    private Observable<Integer> getBackupTask(){
        return HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi()
                .queryBackupTask()
                .flatMap(new Func1<BackupTaskResponse, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BackupTaskResponse responese) {
                        if (responese.getErrorCode() == 0 && responese.getData() != null && responese.getData().getTaskList() != null) {
                            for (BackupTaskInfo task: responese.getData().getTaskList()) {
                                taskIdMap.put(task.getBackupType(), task );
                            }
                        }
                        return Observable.just(0);
                    }
                });
    }

    /**
     * Builds the cellular-transfer confirmation by adding a centred grey 14sp text view, with 14dp
     * top and bottom padding, into the content container of the shared dialog_content layout.
     */
    private void showTransConsultDialog () {
        CustomDialog.show(_mActivity, R.layout.dialog_content, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView title = (TextView) v.findViewById(R.id.tv_title);
                RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_content);
                TextView textView = new TextView(_mActivity);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#7f7f7f"));
                textView.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14), 0, Kits.Dimens.dpToPxInt(_mActivity, 14));
                layout.addView(textView);
                title.setText(R.string.DL_Cellular_Transfer_Note);
                textView.setText(R.string.DL_Transfer_Cellular_Tips);
                // This is the only place TRANSFER_WIFI_ONLY becomes false. It is followed by
                // TransferManager.initTransferAddress, as when the switch is turned off on Wi-Fi.
                v.findViewById(R.id.tv_btn_ok).setOnClickListener(v1 -> {
                    SpUtil.put("DEFAULT", "TRANSFER_WIFI_ONLY", false);
                    TransferManager.initTransferAddress();
                    dialog.doDismiss();
                });
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setCheckNoEvent reverts the switch without firing its listener, so the
                        // unchecked branch does not run and TRANSFER_WIFI_ONLY keeps its stored
                        // value.
                        mBtnTransferAllow.setCheckNoEvent(false);
                        dialog.doDismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds the same dialog as showTransConsultDialog but with the backup tip text. Only the
     * stored key and the OK action differ.
     */
    private void showBackupConsultDialog () {
        CustomDialog.show(_mActivity, R.layout.dialog_content, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView title = (TextView) v.findViewById(R.id.tv_title);
                RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_content);
                TextView textView = new TextView(_mActivity);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#7f7f7f"));
                textView.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14), 0, Kits.Dimens.dpToPxInt(_mActivity, 14));
                layout.addView(textView);
                title.setText(R.string.DL_Cellular_Transfer_Note);
                textView.setText(R.string.DL_Backup_Cellular_Tips);
                v.findViewById(R.id.tv_btn_ok).setOnClickListener(v1 -> {
                    SpUtil.put("DEFAULT", "BACKUP_WIFI_ONLY", false);
                    // Stores BACKUP_WIFI_ONLY false and starts FileBackupService with a plain
                    // Intent, not with the startService helper that the battery switch uses.
                    _mActivity.startService(new Intent(_mActivity, FileBackupService.class));
                    dialog.doDismiss();
                });
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reverts the switch silently, as in showTransConsultDialog, leaving
                        // BACKUP_WIFI_ONLY unchanged.
                        mBtnBackupAllow.setCheckNoEvent(false);
                        dialog.doDismiss();
                    }
                });
            }
        });
    }

}
