/*
 * Shows the progress of USB backups from attached devices and lets the user cancel them. The list
 * starts from any entries passed in the DATA extra. listenPTPBackup merges each progress update
 * into firstDoneInfos, which keeps entries with a non-zero connect status by device name, and
 * shows those entries followed by current entries for other devices. The stop bar appears only
 * when the device reports cancel support and is hidden once every entry counts as finished. A
 * network loss event closes the screen, and onDestroy removes the listener and the subscription.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.model.DMModule;
import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.PTPBackupInfoAdapter;
import com.elnolix.cloud.event.NetworkDisableEvent;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;

import java.util.ArrayList;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PTPBackupActivity extends BaseSupportActivity {
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Entries remembered across updates, at most one per device name as added by the listener;
     * they are listed first and keep their stored values even when a later update carries the same
     * device again.
     */
    private ArrayList<DMPTPBackupInfo> firstDoneInfos = new ArrayList<>();

    private PTPBackupInfoAdapter adapter;
    /**
     * Handle returned by addPTPBackupListen, needed to remove that same listener in onDestroy.
     */
    private int cookie_ptp;
    private Subscription networkDisableSubscription;
    /**
     * Static flag, true from initData until onDestroy, so other code can check whether this screen
     * is open.
     */
    public static boolean mRunning = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ptpbackup;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mRunning = true;
        titleBar.setBaseTitle(R.string.DM_Backup_USB_Backup)
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();
        adapter = new PTPBackupInfoAdapter(this);
        listView.setAdapter(adapter);
        // Without the extra the list starts empty.
        if (getIntent().hasExtra("DATA")) {
            firstDoneInfos = getIntent().getExtras().getParcelableArrayList("DATA");
        }
        adapter.setData(firstDoneInfos);
        listenPTPBackup();
        networkDisableSubscription = BusProvider.getBus().toObservable(NetworkDisableEvent.class).onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NetworkDisableEvent>() {
            @Override
            public void call(NetworkDisableEvent networkDisableEvent) {
                PTPBackupActivity.this.finish();
            }
        });
        getSupportStopBackup();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    private CircularProgressDialog mLoadingDialog;
    @BindView(R.id.titleBottom)
    RelativeLayout titleBottom;

    private void getSupportStopBackup() {
        // titleBottom is made visible only on a positive answer; otherwise it keeps the visibility
        // set by the layout.
        App.getInstance().getDeviceUser().isSupportModule(DMModule.CANCEL_USB_BACKUP_SUPPORT_FLAG, new IDeviceUser.ModuleSupportListener() {
            @Override
            public void onGetSuccess(boolean isSupport) {
                if (isSupport) {
                    titleBottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //取消usb备份
    @OnClick(R.id.btn_stop)
    void onStopBackup() {
        // The dialog stays up until the cancel result arrives, and both callbacks dismiss it;
        // success also hides the stop bar.
        mLoadingDialog = new CircularProgressDialog(PTPBackupActivity.this);
        mLoadingDialog.show();

        App.getInstance().getDeviceUser().cancelPTPBackup(new IDeviceUser.PTPBackupCancelListener() {
            @Override
            public void onCancelSuccess() {
                mLoadingDialog.dismiss();
                titleBottom.setVisibility(View.INVISIBLE);
                Toast.makeText(PTPBackupActivity.this, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelFailed(int i) {
                mLoadingDialog.dismiss();
                Toast.makeText(PTPBackupActivity.this, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                Logger.d("取消usb备份失败：" + i);
            }
        });
    }

    private void listenPTPBackup() {
        cookie_ptp = App.getInstance().getDeviceUser().addPTPBackupListen(new IDeviceUser.DMPTPBackupListener() {
            @Override
            public void onPTPBackupProgressChange(final ArrayList<DMPTPBackupInfo> infos) {
                // Moved to the main thread because the update touches firstDoneInfos, titleBottom
                // and the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //检测通知中备份情况
                        int num = 0;
                        for (DMPTPBackupInfo backup : infos) {
                            // An entry with a non-zero connect status is remembered unless one
                            // with the same device name already is, so repeated updates add no
                            // duplicates.
                            if (backup.getConnectStatus() != 0) {
                                boolean isSame = false;
                                for (DMPTPBackupInfo info : firstDoneInfos) {
                                    if (backup.getDevName().equals(info.getDevName())) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                if (!isSame) {
                                    firstDoneInfos.add(backup);
                                }
                            }
                            //如果备份信息中包含状态为完成/拔出的，则不显示
                            if (backup.getConnectStatus() != 0
                                    || backup.getBackupStatus() == 2) {
                                //已完成或已拔出的备份
                                num++;
                            }
                        }
                        //是否显示
                        if (infos.size() == num) {
                            // Hidden when every entry has a non-zero connect status or backup
                            // status 2: of 3 entries, 2 such keeps the bar, 3 hides it. An empty
                            // update also hides it, since 0 equals 0, and nothing here shows it
                            // again.
                            titleBottom.setVisibility(View.INVISIBLE);
                        }
                        // Only the first remembered entry with a non-zero connect status is
                        // checked. If the update has the same device with connect status 0 and
                        // backup status other than 2, that entry is dropped, so the device's live
                        // entry is shown instead; at most one entry is removed per update.
                        if (firstDoneInfos.size() > 0) {
                            //获取第一个已拔出的备份信息
                            DMPTPBackupInfo firstDoneInfo = null;
                            for (DMPTPBackupInfo info : firstDoneInfos) {
                                if (info.getConnectStatus() != 0) {
                                    firstDoneInfo = info;
                                    break;
                                }
                            }
                            if (firstDoneInfo != null) {
                                for (DMPTPBackupInfo info : infos) {
                                    if (info.getConnectStatus() == 0
                                            && info.getBackupStatus() != 2
                                            && info.getDevName().equals(firstDoneInfo.getDevName())) {
                                        //该设备重新连接且备份未完成则移除
                                        firstDoneInfos.remove(firstDoneInfo);
                                        break;
                                    }
                                }
                            }
                        }

                        //刷新列表
                        ArrayList<DMPTPBackupInfo> list = new ArrayList<>();
                        // Remembered entries come first, then update entries whose device name is
                        // not remembered; remembered [A] and update [A, B] give [stored A, B].
                        list.addAll(firstDoneInfos);
                        for (DMPTPBackupInfo info : infos) {
                            boolean isSame = false;
                            for (DMPTPBackupInfo firstInfo : firstDoneInfos) {
                                if (info.getDevName().equals(firstInfo.getDevName())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                list.add(info);
                            }
                        }
                        adapter.setData(list);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, then the flag is cleared, the listener is removed by its
        // cookie and the subscription ends.
        super.onDestroy();
        mRunning = false;
        App.getInstance().getDeviceUser().removePTPBackupListen(cookie_ptp);
        if (networkDisableSubscription != null) {
            networkDisableSubscription.unsubscribe();
        }
    }
}
