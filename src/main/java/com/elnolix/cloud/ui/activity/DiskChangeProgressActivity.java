/*
 * Runs the disk data-sync step on the device and reports its outcome. initData starts a
 * DEVICE_DISK_NEED_DATA_SYNC task through the app's device connection, and the task's listener
 * drives the screen. Progress callbacks update the bar and the percent text. Success posts
 * DevicePrepareEvent status 0 and closes; failure either opens DevicePrepareFailActivity for three
 * disk-related error codes or posts status -1 and closes. The other disk-change screens close on
 * status 0, so success here closes them all, and back needs two presses within two seconds before
 * the app list exits.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMClientRecvInfo;
import com.zenribex.dmcsdk.model.DMInitTask;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;

import me.yokeyword.fragmentation.event.BusProvider;

public class DiskChangeProgressActivity extends BaseSupportActivity {
    @BindView(R.id.format_progress)
    ProgressBar format_progress;
    @BindView(R.id.tx_progress)
    TextView tx_progress;

    /**
     * Time of the last back press in milliseconds; starting at 0 means the first press always
     * falls outside the window.
     */
    private long TOUCH_TIME = 0;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final long WAIT_TIME = 2000L;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_change_progress;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        listenSyncProgress();
    }

    /**
     * Starts a DEVICE_DISK_NEED_DATA_SYNC task; if the device is not connected the exception is
     * logged, status -1 is posted and this screen closes.
     */
    public void listenSyncProgress() {
        try {
            App.getInstance().getDeviceConnect().getInitDeviceService()
                    .startTask(new DMInitTask(DeviceStatus.DEVICE_DISK_NEED_DATA_SYNC, new DMInitTask.InitListener() {

                        @Override
                        public void onInitSuccess() {
                            // Posting before finish lets the earlier screens in the flow, which
                            // listen for status 0, close as well.
                            BusProvider.getBus().post(new DevicePrepareEvent(0));
                            finish();
                        }

                        @Override
                        public void onInitFailed(DMClientRecvInfo dmDiskInfo) {
                            // For the three disk errors the failure screen is opened with the
                            // error code and ill device count while this screen stays open; any
                            // other error, including a null info, posts -1 and closes.
                            if (dmDiskInfo != null &&
                                    (dmDiskInfo.getErrorCode() == Constant.DM_ERROR_DISK_SIZE_NOT_ENOUGH ||
                                            dmDiskInfo.getErrorCode() == Constant.DM_ERROR_DISK_HEALTH_NOT_PASS ||
                                            dmDiskInfo.getErrorCode() == Constant.DM_ERROR_INIT_DISK_HEALTH_NOT_PASS)) {
                                Intent intent;
                                intent = new Intent(DiskChangeProgressActivity.this, DevicePrepareFailActivity.class);
                                intent.putExtra("DeviceStatus", dmDiskInfo.getErrorCode());
                                intent.putExtra("IllDevNum", dmDiskInfo.getDmDiskHealthInfo().getIlldevNum());
                                startActivity(intent);
                            } else {
                                BusProvider.getBus().post(new DevicePrepareEvent(-1));
                                finish();
                            }
                        }

                        @Override
                        public void onProgressChange(long total, long current) {
                            // Integer percent, truncated: current 3 of total 8 gives 300 / 8 = 37,
                            // shown as "37%"; multiplying before dividing keeps the precision in
                            // long arithmetic.
                            int progress = (int) (current * 100 / total);
                            format_progress.setProgress(progress);
                            tx_progress.setText(progress + "%");
                        }
                    }));
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
            BusProvider.getBus().post(new DevicePrepareEvent(-1));
            finish();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Presses at t and t+1500 exit; presses at t and t+2500 only re-arm the timer and show the
        // toast again.
        if ((System.currentTimeMillis() - TOUCH_TIME) < WAIT_TIME) {
            App.getInstance().exitAppList();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(this, R.string.DM_MainAc_Toast_Key_Back_Quit, Toast.LENGTH_SHORT).show();
        }
    }
}
